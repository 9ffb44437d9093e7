/*
 * Binds the image message dialog layout, rooted at a ConstraintLayout, to two buttons, an image
 * and three text views. Both inflate overloads build a new root, attach it to parent only on
 * request, and pass it to bind. bind requires all six children and finds them in field order. The
 * root is cast to ConstraintLayout only once all six are found.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutImageMessageDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot(), which returns ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegativeAction;

  @NonNull
  public final Button btnPositiveAction;

  @NonNull
  public final ImageView ivDialog;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogNote;

  @NonNull
  public final TextView tvDialogTitle;

  private LayoutImageMessageDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegativeAction, @NonNull Button btnPositiveAction,
      @NonNull ImageView ivDialog, @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogNote,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnNegativeAction = btnNegativeAction;
    this.btnPositiveAction = btnPositiveAction;
    this.ivDialog = ivDialog;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogNote = tvDialogNote;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, when non-null, still provides the root's
    // layout params.
    View root = inflater.inflate(R.layout.layout_image_message_dialog, parent, false);
    if (attachToParent) {
      // Attaching on request needs a non-null parent; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageMessageDialogBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // Each of the six lookups updates id first. For example, if btnPositiveAction is missing,
    // btnNegativeAction was already found, id equals R.id.btnPositiveAction at the break, and the
    // message names that view.
    missingId: {
      id = R.id.btnNegativeAction;
      // The result is cast to Button on assignment, so a view with this id of another type throws
      // ClassCastException instead of the missing-view error.
      Button btnNegativeAction = ViewBindings.findChildViewById(rootView, id);
      if (btnNegativeAction == null) {
        break missingId;
      }

      id = R.id.btnPositiveAction;
      Button btnPositiveAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPositiveAction == null) {
        break missingId;
      }

      id = R.id.ivDialog;
      ImageView ivDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivDialog == null) {
        break missingId;
      }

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

      return new LayoutImageMessageDialogBinding((ConstraintLayout) rootView, btnNegativeAction,
          btnPositiveAction, ivDialog, tvDialogMessage, tvDialogNote, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
