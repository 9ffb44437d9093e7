/*
 * Wraps the custom_spinner_dropdown_item layout so callers reach its root and its single text view
 * through final fields. Both inflate overloads end in bind, the one place the required child is
 * checked. A layout lacking that ID fails at once with an exception naming the ID, rather than
 * leaving a null field.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

@SuppressWarnings("all")
public final class CustomSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView multilineSpinnerTextView;

  private CustomSpinnerDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView multilineSpinnerTextView) {
    this.rootView = rootView;
    this.multilineSpinnerTextView = multilineSpinnerTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the call returns the layout's own root
    // rather than parent, and bind needs that root. parent still supplies layout params, and it
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.multiline_spinner_text_view;
      AppCompatTextView multilineSpinnerTextView = ViewBindings.findChildViewById(rootView, id);
      if (multilineSpinnerTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CustomSpinnerDropdownItemBinding((LinearLayout) rootView, multilineSpinnerTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
