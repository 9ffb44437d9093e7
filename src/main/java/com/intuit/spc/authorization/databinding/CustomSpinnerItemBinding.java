/*
 * Gives typed access to the custom_spinner_item layout: its LinearLayout root and the text view
 * with ID multiline_spinner_text_view. Either inflate overload ends in bind. bind checks that this
 * child exists before building the binding, and otherwise throws with the resource name of the
 * missing ID.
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
public final class CustomSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView multilineSpinnerTextView;

  private CustomSpinnerItemBinding(@NonNull LinearLayout rootView,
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
  public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent-derived layout params are created
    // for the root and the caller must place it somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.multiline_spinner_text_view;
      AppCompatTextView multilineSpinnerTextView = ViewBindings.findChildViewById(rootView, id);
      if (multilineSpinnerTextView == null) {
        break missingId;
      }

      return new CustomSpinnerItemBinding((LinearLayout) rootView, multilineSpinnerTextView);
    }
    // Reached only through break missingId, while id still holds the last ID looked up.
    // getResourceName turns that ID into a readable package:type/name string for the message,
    // ending in id/multiline_spinner_text_view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
