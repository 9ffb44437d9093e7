/*
 * Holds typed references to two buttons, one image and three text views of the
 * layout_image_message_dialog layout, whose root must be a ConstraintLayout. The inflate overloads
 * create the layout and hand its root to bind, and bind can also wrap a root inflated elsewhere.
 * bind looks up the six children in field order. It either returns a complete binding or throws a
 * NullPointerException naming the first missing ID.
 */
package com.intuit.coreui.databinding;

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

import com.intuit.coreui.R;

public final class LayoutImageMessageDialogBinding implements ViewBinding {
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

  /**
   * Private, so every instance comes from bind, which has already checked that all six views
   * exist.
   */
  private LayoutImageMessageDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegativeAction, @NonNull Button btnPositiveAction,
      @NonNull ImageView ivDialog, @NonNull TextView tvDialogMessage,
      @NonNull TextView tvDialogNote, @NonNull TextView tvDialogTitle) {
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
    // Same as calling the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root. When attachToParent
    // is true, the root is added with addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_image_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageMessageDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // If several views are missing, only the first in this order is reported. For example, with
    // both buttons absent, id is R.id.btnNegativeAction at the break.
    missingId: {
      id = R.id.btnNegativeAction;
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

      // The root is cast only after all lookups pass. A missing view is therefore reported before
      // a root of the wrong type causes a ClassCastException.
      return new LayoutImageMessageDialogBinding((ConstraintLayout) rootView, btnNegativeAction,
          btnPositiveAction, ivDialog, tvDialogMessage, tvDialogNote, tvDialogTitle);
    }
    // id still holds the failing ID here because each break leaves the block right after that ID
    // was assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
