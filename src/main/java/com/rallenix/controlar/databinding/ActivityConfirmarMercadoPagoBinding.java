/*
 * Binds the activity_confirmar_mercado_pago layout, whose binding holds only its CoordinatorLayout
 * root and no child views. Both inflate overloads end in bind, which checks for null and wraps the
 * root, with no id lookups.
 */
package com.rallenix.controlar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.rallenix.controlar.R;

public final class ActivityConfirmarMercadoPagoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Only the root is stored, so callers reach any inner views by searching from getRoot
   * themselves.
   */
  private ActivityConfirmarMercadoPagoBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmarMercadoPagoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmarMercadoPagoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, and attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.activity_confirmar_mercado_pago, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmarMercadoPagoBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null at runtime, so this explicit check throws with
    // the parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
    return new ActivityConfirmarMercadoPagoBinding((CoordinatorLayout) rootView);
  }
}
