/*
 * Binds the activity_configuracion_impresora_bluetooth layout, a CoordinatorLayout root with one
 * required Toolbar. The inflate overloads inflate the layout, optionally add it to a parent, then
 * call bind. bind finds the toolbar by id and either builds the binding or throws
 * NullPointerException naming the missing id.
 */
package com.rallenix.controlar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallenix.controlar.R;

public final class ActivityConfiguracionImpresoraBluetoothBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityConfiguracionImpresoraBluetoothBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfiguracionImpresoraBluetoothBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracionImpresoraBluetoothBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps attachment under the explicit addView call below.
    View root = inflater.inflate(R.layout.activity_configuracion_impresora_bluetooth, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfiguracionImpresoraBluetoothBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the missing view.
    int id;
    missingId: {
      // With a single lookup, the id in the error message can only be the toolbar's.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout, or it throws
      // ClassCastException.
      return new ActivityConfiguracionImpresoraBluetoothBinding((CoordinatorLayout) rootView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
