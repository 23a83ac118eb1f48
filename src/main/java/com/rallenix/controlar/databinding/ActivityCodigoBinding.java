/*
 * Binds the activity_codigo layout, a ConstraintLayout root with 27 required child views: inputs,
 * buttons, image views, nested layouts, seven price-style TextViews, a ProgressBar, a
 * RecyclerView, a toolbar and an AppBarLayout. An instance comes only from inflate or bind, and
 * both end in bind. bind finds every id in a fixed order. It then either passes all views to the
 * private constructor or throws NullPointerException naming the first id it could not find. Every
 * field is final and set once, so a new view tree needs a new binding.
 */
package com.rallenix.controlar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallenix.controlar.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityCodigoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTVFamilias;

  @NonNull
  public final TextInputEditText buscadorProductos;

  @NonNull
  public final Button buttonCameraScan;

  @NonNull
  public final Button buttonEfectivo;

  @NonNull
  public final Button buttonImprimir;

  /**
   * buttonSettings is typed as ImageView, not Button, so only ImageView and View methods are
   * reachable through it.
   */
  @NonNull
  public final ImageView buttonSettings;

  @NonNull
  public final Button buttonToGrid;

  @NonNull
  public final Button buttonToList;

  @NonNull
  public final TextView cantidad;

  /**
   * imageViewPopup is an ImageView like buttonSettings.
   */
  @NonNull
  public final ImageView imageViewPopup;

  @NonNull
  public final ConstraintLayout layoutBuscador;

  @NonNull
  public final TableLayout layoutTitulos;

  @NonNull
  public final LinearLayout linearFamilias;

  @NonNull
  public final TextView nombre;

  /**
   * The seven fields preciou through preciou7 each map to their own id, and all seven must exist
   * in the layout.
   */
  @NonNull
  public final TextView preciou;

  @NonNull
  public final TextView preciou2;

  @NonNull
  public final TextView preciou3;

  @NonNull
  public final TextView preciou4;

  @NonNull
  public final TextView preciou5;

  @NonNull
  public final TextView preciou6;

  @NonNull
  public final TextView preciou7;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * recyclerview only gives access to the RecyclerView; its adapter and layout manager are not set
   * here.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextInputLayout tilBuscar;

  @NonNull
  public final TextInputLayout tilFamilias;

  @NonNull
  public final MaterialToolbar topAppBarCodigo;

  @NonNull
  public final AppBarLayout topPrice;

  /**
   * The parameters follow the order in which bind looks up the views, and the constructor only
   * stores them. Adding a view means changing the field, this signature, the lookup and the call
   * in bind together.
   */
  private ActivityCodigoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTVFamilias,
      @NonNull TextInputEditText buscadorProductos, @NonNull Button buttonCameraScan,
      @NonNull Button buttonEfectivo, @NonNull Button buttonImprimir,
      @NonNull ImageView buttonSettings, @NonNull Button buttonToGrid,
      @NonNull Button buttonToList, @NonNull TextView cantidad, @NonNull ImageView imageViewPopup,
      @NonNull ConstraintLayout layoutBuscador, @NonNull TableLayout layoutTitulos,
      @NonNull LinearLayout linearFamilias, @NonNull TextView nombre, @NonNull TextView preciou,
      @NonNull TextView preciou2, @NonNull TextView preciou3, @NonNull TextView preciou4,
      @NonNull TextView preciou5, @NonNull TextView preciou6, @NonNull TextView preciou7,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerview,
      @NonNull TextInputLayout tilBuscar, @NonNull TextInputLayout tilFamilias,
      @NonNull MaterialToolbar topAppBarCodigo, @NonNull AppBarLayout topPrice) {
    this.rootView = rootView;
    this.autoCompleteTVFamilias = autoCompleteTVFamilias;
    this.buscadorProductos = buscadorProductos;
    this.buttonCameraScan = buttonCameraScan;
    this.buttonEfectivo = buttonEfectivo;
    this.buttonImprimir = buttonImprimir;
    this.buttonSettings = buttonSettings;
    this.buttonToGrid = buttonToGrid;
    this.buttonToList = buttonToList;
    this.cantidad = cantidad;
    this.imageViewPopup = imageViewPopup;
    this.layoutBuscador = layoutBuscador;
    this.layoutTitulos = layoutTitulos;
    this.linearFamilias = linearFamilias;
    this.nombre = nombre;
    this.preciou = preciou;
    this.preciou2 = preciou2;
    this.preciou3 = preciou3;
    this.preciou4 = preciou4;
    this.preciou5 = preciou5;
    this.preciou6 = preciou6;
    this.preciou7 = preciou7;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
    this.tilBuscar = tilBuscar;
    this.tilFamilias = tilFamilias;
    this.topAppBarCodigo = topAppBarCodigo;
    this.topPrice = topPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that inflate attaches to a parent, or that the caller passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityCodigoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodigoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it
    // without attaching. The explicit addView below then decides on attachment.
    View root = inflater.inflate(R.layout.activity_codigo, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent makes addView throw NullPointerException.
      parent.addView(root);
    }
    // Inflation and lookup are split so that a view tree inflated elsewhere can also be bound
    // through bind.
    return bind(root);
  }

  @NonNull
  public static ActivityCodigoBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so at any break it holds the id that failed. If both
    // buttonEfectivo and progressBar are missing, the break happens at buttonEfectivo, progressBar
    // is never searched, and the message names buttonEfectivo.
    missingId: {
      // Lookups run in the same order as the constructor parameters, and this order decides which
      // missing id gets reported.
      id = R.id.autoCompleteTVFamilias;
      // findChildViewById searches beneath rootView and returns null when nothing with this id
      // exists there. The assignment relies on the generic return type to match the declared
      // widget class.
      AutoCompleteTextView autoCompleteTVFamilias = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTVFamilias == null) {
        break missingId;
      }

      id = R.id.buscadorProductos;
      TextInputEditText buscadorProductos = ViewBindings.findChildViewById(rootView, id);
      if (buscadorProductos == null) {
        break missingId;
      }

      id = R.id.buttonCameraScan;
      Button buttonCameraScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonCameraScan == null) {
        break missingId;
      }

      id = R.id.buttonEfectivo;
      Button buttonEfectivo = ViewBindings.findChildViewById(rootView, id);
      if (buttonEfectivo == null) {
        break missingId;
      }

      id = R.id.buttonImprimir;
      Button buttonImprimir = ViewBindings.findChildViewById(rootView, id);
      if (buttonImprimir == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      ImageView buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.buttonToGrid;
      Button buttonToGrid = ViewBindings.findChildViewById(rootView, id);
      if (buttonToGrid == null) {
        break missingId;
      }

      id = R.id.buttonToList;
      Button buttonToList = ViewBindings.findChildViewById(rootView, id);
      if (buttonToList == null) {
        break missingId;
      }

      id = R.id.cantidad;
      TextView cantidad = ViewBindings.findChildViewById(rootView, id);
      if (cantidad == null) {
        break missingId;
      }

      id = R.id.imageViewPopup;
      ImageView imageViewPopup = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPopup == null) {
        break missingId;
      }

      id = R.id.layoutBuscador;
      // The nested ConstraintLayout is found like any other child. Only the root goes through the
      // cast in the return statement.
      ConstraintLayout layoutBuscador = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuscador == null) {
        break missingId;
      }

      id = R.id.layoutTitulos;
      TableLayout layoutTitulos = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitulos == null) {
        break missingId;
      }

      id = R.id.linearFamilias;
      LinearLayout linearFamilias = ViewBindings.findChildViewById(rootView, id);
      if (linearFamilias == null) {
        break missingId;
      }

      id = R.id.nombre;
      TextView nombre = ViewBindings.findChildViewById(rootView, id);
      if (nombre == null) {
        break missingId;
      }

      id = R.id.preciou;
      // The seven preciou lookups run in numeric order, so a gap such as a missing preciou4 is
      // reported before preciou5 through preciou7 are checked.
      TextView preciou = ViewBindings.findChildViewById(rootView, id);
      if (preciou == null) {
        break missingId;
      }

      id = R.id.preciou2;
      TextView preciou2 = ViewBindings.findChildViewById(rootView, id);
      if (preciou2 == null) {
        break missingId;
      }

      id = R.id.preciou3;
      TextView preciou3 = ViewBindings.findChildViewById(rootView, id);
      if (preciou3 == null) {
        break missingId;
      }

      id = R.id.preciou4;
      TextView preciou4 = ViewBindings.findChildViewById(rootView, id);
      if (preciou4 == null) {
        break missingId;
      }

      id = R.id.preciou5;
      TextView preciou5 = ViewBindings.findChildViewById(rootView, id);
      if (preciou5 == null) {
        break missingId;
      }

      id = R.id.preciou6;
      TextView preciou6 = ViewBindings.findChildViewById(rootView, id);
      if (preciou6 == null) {
        break missingId;
      }

      id = R.id.preciou7;
      TextView preciou7 = ViewBindings.findChildViewById(rootView, id);
      if (preciou7 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // From here on, a failure still reports only its own id, because every earlier lookup
      // succeeded.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tilBuscar;
      TextInputLayout tilBuscar = ViewBindings.findChildViewById(rootView, id);
      if (tilBuscar == null) {
        break missingId;
      }

      id = R.id.tilFamilias;
      TextInputLayout tilFamilias = ViewBindings.findChildViewById(rootView, id);
      if (tilFamilias == null) {
        break missingId;
      }

      id = R.id.topAppBarCodigo;
      MaterialToolbar topAppBarCodigo = ViewBindings.findChildViewById(rootView, id);
      if (topAppBarCodigo == null) {
        break missingId;
      }

      id = R.id.topPrice;
      // topPrice is the last lookup, so reaching the return means all 27 views were found.
      AppBarLayout topPrice = ViewBindings.findChildViewById(rootView, id);
      if (topPrice == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new ActivityCodigoBinding((ConstraintLayout) rootView, autoCompleteTVFamilias,
          buscadorProductos, buttonCameraScan, buttonEfectivo, buttonImprimir, buttonSettings,
          buttonToGrid, buttonToList, cantidad, imageViewPopup, layoutBuscador, layoutTitulos,
          linearFamilias, nombre, preciou, preciou2, preciou3, preciou4, preciou5, preciou6,
          preciou7, progressBar, recyclerview, tilBuscar, tilFamilias, topAppBarCodigo, topPrice);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers that catch layout errors must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
