/*
 * Binds a list item layout whose root is itself a TextView, so the binding exposes only getRoot
 * and holds no child fields. bind does no child lookups; it only checks and casts the view it is
 * given.
 */
package com.dorrotro.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.common.R;

public final class NnlSelectFromDialogListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NnlSelectFromDialogListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlSelectFromDialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlSelectFromDialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can give the root matching layout params; addView
    // attaches it separately.
    View root = inflater.inflate(R.layout.nnl_select_from_dialog_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlSelectFromDialogListItemBinding bind(@NonNull View rootView) {
    // The explicit check fails at once with the message "rootView". Past this point, a root that
    // is not a TextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NnlSelectFromDialogListItemBinding((TextView) rootView);
  }
}
