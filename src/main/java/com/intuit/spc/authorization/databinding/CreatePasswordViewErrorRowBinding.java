/*
 * Wraps a layout whose root is itself a single AppCompatTextView with no child lookups, so bind
 * only checks for null and casts. inflate creates the view, optionally attaches it to a parent,
 * and then binds it.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class CreatePasswordViewErrorRowBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private CreatePasswordViewErrorRowBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePasswordViewErrorRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePasswordViewErrorRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned root the text view. Passing
    // true to LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.create_password_view_error_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePasswordViewErrorRowBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path. A null root is the only
    // NullPointerException case, and a root of any other type fails at the cast below with a
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CreatePasswordViewErrorRowBinding((AppCompatTextView) rootView);
  }
}
