/*
 * Binds a layout whose root is itself the single text view, exposing it as text1. inflate inflates
 * unattached, optionally adds it to a parent, and calls bind. bind does no ID lookup: it casts the
 * root, so rootView and text1 refer to the same object.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.coreui.R;

public final class ItemPickerAccountNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemPickerAccountNameBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerAccountNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerAccountNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the binding's root is the text view; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_picker_account_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerAccountNameBinding bind(@NonNull View rootView) {
    // Explicit null check gives a NullPointerException labelled rootView before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no missing-view path here; the only failure is a ClassCastException if the root is
    // not a TextView.
    TextView text1 = (TextView) rootView;

    return new ItemPickerAccountNameBinding((TextView) rootView, text1);
  }
}
