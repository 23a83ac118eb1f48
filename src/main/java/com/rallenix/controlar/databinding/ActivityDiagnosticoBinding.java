/*
 * Gives typed access to the views of the diagnostics layout. The two inflate overloads build the
 * view tree from R.layout.activity_diagnostico, add it to a parent when asked, and hand the root
 * to bind. bind looks up the button and the three text views by id and passes them, with the root,
 * to the private constructor. bind also works on a tree inflated elsewhere, as long as every id is
 * present under its root.
 */
package com.rallenix.controlar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallenix.controlar.R;

/**
 * Holds the views of activity_diagnostico; every field is set once in the constructor and is
 * never null.
 */
public final class ActivityDiagnosticoBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to LinearLayout, so passing a root of any
   * other view type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRealizarTest;

  @NonNull
  public final TextView textViewResultadoTestPing;

  @NonNull
  public final TextView textViewResultadoTestTCP;

  @NonNull
  public final TextView textViewTestPing;

  private ActivityDiagnosticoBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRealizarTest, @NonNull TextView textViewResultadoTestPing,
      @NonNull TextView textViewResultadoTestTCP, @NonNull TextView textViewTestPing) {
    this.rootView = rootView;
    this.buttonRealizarTest = buttonRealizarTest;
    this.textViewResultadoTestPing = textViewResultadoTestPing;
    this.textViewResultadoTestTCP = textViewResultadoTestTCP;
    this.textViewTestPing = textViewTestPing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagnosticoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnosticoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the add happens by hand afterwards. The
    // parent is still used for layout params, and bind sees the finished tree in both cases.
    View root = inflater.inflate(R.layout.activity_diagnostico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnosticoBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches the children of rootView rather than rootView itself, so the
      // root cannot stand in for any of these views.
      id = R.id.buttonRealizarTest;
      Button buttonRealizarTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonRealizarTest == null) {
        break missingId;
      }

      id = R.id.textViewResultadoTestPing;
      TextView textViewResultadoTestPing = ViewBindings.findChildViewById(rootView, id);
      if (textViewResultadoTestPing == null) {
        break missingId;
      }

      id = R.id.textViewResultadoTestTCP;
      TextView textViewResultadoTestTCP = ViewBindings.findChildViewById(rootView, id);
      if (textViewResultadoTestTCP == null) {
        break missingId;
      }

      id = R.id.textViewTestPing;
      TextView textViewTestPing = ViewBindings.findChildViewById(rootView, id);
      if (textViewTestPing == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new ActivityDiagnosticoBinding((LinearLayout) rootView, buttonRealizarTest,
          textViewResultadoTestPing, textViewResultadoTestTCP, textViewTestPing);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
