/*
 * Wraps a layout whose root view is a Toolbar and exposes it twice, as getRoot and as toolbar. The
 * no-parent inflate delegates to the parent-aware overload, which inflates, optionally attaches,
 * then calls bind to null-check and cast the root.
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
 * View binding for the transparent-background toolbar layout displaying a cancel action
 */
public final class ToolbarCancelTransparentBackgroundBinding implements ViewBinding {
  /**
   * Refers to the same view as toolbar; bind supplies the root for both.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarCancelTransparentBackgroundBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCancelTransparentBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCancelTransparentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent only shapes its layout params; a null parent
    // combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.toolbar_cancel_transparent_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCancelTransparentBackgroundBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a Toolbar.
    Toolbar toolbar = (Toolbar) rootView;
    return new ToolbarCancelTransparentBackgroundBinding((Toolbar) rootView, toolbar);
  }
}
