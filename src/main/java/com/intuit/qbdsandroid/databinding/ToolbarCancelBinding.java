/*
 * Wraps a layout whose root view is itself a Toolbar. Both inflate overloads end in bind, which
 * checks the root for null and casts it, so rootView and toolbar end up holding the same view.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.intuit.qbdsandroid.R;

/**
 * View binding for the toolbar layout displaying a cancel action
 */
public final class ToolbarCancelBinding implements ViewBinding {
  /**
   * Same object as toolbar, because bind passes the one root view for both arguments.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarCancelBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent;
    // attaching happens only afterwards, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.toolbar_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCancelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root view is not a Toolbar.
    Toolbar toolbar = (Toolbar) rootView;
    return new ToolbarCancelBinding((Toolbar) rootView, toolbar);
  }
}
