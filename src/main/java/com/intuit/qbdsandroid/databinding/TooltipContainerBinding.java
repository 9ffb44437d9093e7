/*
 * Inflates or binds the tooltip layout, whose root is a LinearLayout that wraps a FrameLayout
 * content area and a cancel ImageView. bind finds the two children by id in that order and throws,
 * naming the first missing id. The root itself is exposed as toolTipContainer, so getRoot and that
 * field return the same view.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

/**
 * View binding for the tooltip container layout
 */
public final class TooltipContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView ivCancel;

  /**
   * The root view itself, not a looked-up child.
   */
  @NonNull
  public final LinearLayout toolTipContainer;

  private TooltipContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ImageView ivCancel,
      @NonNull LinearLayout toolTipContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivCancel = ivCancel;
    this.toolTipContainer = toolTipContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root stays unattached during inflation so parent only supplies layout params;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.tooltip_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipContainerBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so the error message after the block names the
    // missing view.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      // No lookup is done here, so only contentContainer and ivCancel can be reported missing. A
      // root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout toolTipContainer = (LinearLayout) rootView;

      return new TooltipContainerBinding((LinearLayout) rootView, contentContainer, ivCancel,
          toolTipContainer);
    }
    // Example: if contentContainer is found but ivCancel is not, id holds R.id.ivCancel, and that
    // is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
