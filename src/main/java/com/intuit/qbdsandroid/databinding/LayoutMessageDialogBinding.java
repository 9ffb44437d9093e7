/*
 * Wraps the layout_message_dialog layout in a holder with typed fields: a LinearLayout root with a
 * dialog ImageView, a Lottie animation view and three TextViews for the title, message and note.
 * The inflate overloads inflate the layout and pass the root to bind. bind looks the children up
 * by id, reuses the root as llMessageDialog, and throws a NullPointerException naming the first
 * child it could not find.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.intuit.qbdsandroid.R;

public final class LayoutMessageDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDialog;

  /**
   * Comes from the Lottie library. The lookup casts whatever view carries lavAnimation to this
   * type, so the layout must declare a LottieAnimationView there.
   */
  @NonNull
  public final LottieAnimationView lavAnimation;

  /**
   * The same instance as rootView; bind never looks it up separately.
   */
  @NonNull
  public final LinearLayout llMessageDialog;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogNote;

  @NonNull
  public final TextView tvDialogTitle;

  private LayoutMessageDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDialog,
      @NonNull LottieAnimationView lavAnimation, @NonNull LinearLayout llMessageDialog,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogNote,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.ivDialog = ivDialog;
    this.lavAnimation = lavAnimation;
    this.llMessageDialog = llMessageDialog;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogNote = tvDialogNote;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here. The addView below does the attaching, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The image is checked first and the title last. With only tvDialogTitle absent, all four
      // earlier lookups run before the exit.
      id = R.id.ivDialog;
      ImageView ivDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivDialog == null) {
        break missingId;
      }

      id = R.id.lavAnimation;
      LottieAnimationView lavAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lavAnimation == null) {
        break missingId;
      }

      // Placed between lookups but performs none, so its position does not change which id is
      // reported. A root that is not a LinearLayout throws ClassCastException here, before the
      // text views are searched.
      LinearLayout llMessageDialog = (LinearLayout) rootView;

      id = R.id.tvDialogMessage;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tvDialogNote;
      TextView tvDialogNote = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogNote == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new LayoutMessageDialogBinding((LinearLayout) rootView, ivDialog, lavAnimation,
          llMessageDialog, tvDialogMessage, tvDialogNote, tvDialogTitle);
    }
    // Turns the id left by the failing lookup into its package:id/name resource string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
