/*
 * Wraps the layout_message_dialog_horizontal_btns layout, a LinearLayout root with three Buttons,
 * in a holder with typed fields. The three Buttons are a primary, a destructive primary and a
 * secondary action. Both inflate overloads go through bind. bind resolves the buttons by id,
 * exposes the root both through getRoot and as llHorizontalButtons, and raises a
 * NullPointerException naming the first button it cannot find.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutMessageDialogHorizontalBtnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPrimaryActionHorizontal;

  /**
   * A separate Button from btnPrimaryActionHorizontal with its own id. Both are required, so the
   * layout must contain both even if only one is shown at a time.
   */
  @NonNull
  public final Button btnPrimaryActionHorizontalDestructive;

  @NonNull
  public final Button btnSecondaryActionHorizontal;

  /**
   * Refers to the root view; no child lookup produces it.
   */
  @NonNull
  public final LinearLayout llHorizontalButtons;

  private LayoutMessageDialogHorizontalBtnsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPrimaryActionHorizontal,
      @NonNull Button btnPrimaryActionHorizontalDestructive,
      @NonNull Button btnSecondaryActionHorizontal, @NonNull LinearLayout llHorizontalButtons) {
    this.rootView = rootView;
    this.btnPrimaryActionHorizontal = btnPrimaryActionHorizontal;
    this.btnPrimaryActionHorizontalDestructive = btnPrimaryActionHorizontalDestructive;
    this.btnSecondaryActionHorizontal = btnSecondaryActionHorizontal;
    this.llHorizontalButtons = llHorizontalButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageDialogHorizontalBtnsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached, so the root has no parent layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageDialogHorizontalBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are derived from parent when it is non-null, and attachment happens only in
    // the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_message_dialog_horizontal_btns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageDialogHorizontalBtnsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Buttons are checked as primary, destructive primary, then secondary. If the primary button
      // is absent, the other two are not searched and the error names btnPrimaryActionHorizontal.
      id = R.id.btnPrimaryActionHorizontal;
      Button btnPrimaryActionHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryActionHorizontal == null) {
        break missingId;
      }

      id = R.id.btnPrimaryActionHorizontalDestructive;
      Button btnPrimaryActionHorizontalDestructive = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryActionHorizontalDestructive == null) {
        break missingId;
      }

      id = R.id.btnSecondaryActionHorizontal;
      Button btnSecondaryActionHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryActionHorizontal == null) {
        break missingId;
      }

      // Taking the root directly means this field cannot be the reported missing view. The cast
      // throws ClassCastException for a root that is not a LinearLayout.
      LinearLayout llHorizontalButtons = (LinearLayout) rootView;

      return new LayoutMessageDialogHorizontalBtnsBinding((LinearLayout) rootView,
          btnPrimaryActionHorizontal, btnPrimaryActionHorizontalDestructive,
          btnSecondaryActionHorizontal, llHorizontalButtons);
    }
    // id still holds whichever button lookup broke out, and getResourceName expands it to
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
