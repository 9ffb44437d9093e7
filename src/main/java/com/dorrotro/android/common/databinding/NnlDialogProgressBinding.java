/*
 * Holds the progress dialog layout's root together with a ProgressBar and a TextView, each found
 * by one lookup. Unlike the other bindings here, bind never throws for a missing child. A returned
 * instance can therefore carry null in progressBar, textView or both, and callers must check
 * before use.
 */
package com.dorrotro.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.common.R;

public final class NnlDialogProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ProgressBar progressBar;

  @Nullable
  public final TextView textView;

  private NnlDialogProgressBinding(@NonNull View rootView, @Nullable ProgressBar progressBar,
      @Nullable TextView textView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root is kept as a plain View, so no cast limits which root type the layout may use.
    return rootView;
  }

  @NonNull
  public static NnlDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView does the attaching, so the returned view is
    // always the layout root.
    View root = inflater.inflate(R.layout.nnl_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlDialogProgressBinding bind(@NonNull View rootView) {
    // Both views are optional in this layout, so missing ones stay null.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
    TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
    return new NnlDialogProgressBinding(rootView, progressBar, textView);
  }
}
