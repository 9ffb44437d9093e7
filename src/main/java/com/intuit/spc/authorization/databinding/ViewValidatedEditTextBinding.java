/*
 * Binds a layout whose FrameLayout root holds a Material TextInputLayout and a TypeFacedEditText,
 * both required. The inflate overloads inflate the layout without attaching it, optionally add it
 * to parent, and hand the root to bind. bind finds the edit text first and the input layout
 * second, and throws on the first one missing.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;

public final class ViewValidatedEditTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * editText and editTextInputLayout are found by separate lookups from the root; bind does not
   * check that the edit text sits inside the input layout.
   */
  @NonNull
  public final TypeFacedEditText editText;

  @NonNull
  public final TextInputLayout editTextInputLayout;

  private ViewValidatedEditTextBinding(@NonNull FrameLayout rootView,
      @NonNull TypeFacedEditText editText, @NonNull TextInputLayout editTextInputLayout) {
    this.rootView = rootView;
    this.editText = editText;
    this.editTextInputLayout = editTextInputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewValidatedEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewValidatedEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not parent, is returned. With
    // attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_validated_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValidatedEditTextBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.editText;
      TypeFacedEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editTextInputLayout;
      TextInputLayout editTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (editTextInputLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, matching getRoot's return type. A layout with any other
      // root type fails here with ClassCastException after both lookups succeed.
      return new ViewValidatedEditTextBinding((FrameLayout) rootView, editText, editTextInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
