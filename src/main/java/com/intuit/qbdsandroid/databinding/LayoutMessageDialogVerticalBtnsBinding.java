/*
 * Wraps the layout_message_dialog_vertical_btns layout, a LinearLayout root with five Buttons, in
 * a holder with typed fields. The five Buttons are primary, primary styled as secondary,
 * destructive primary, secondary and tertiary actions. Callers inflate it through an inflate
 * overload or bind an existing root, and each route ends in bind. bind resolves the five buttons
 * by id, reuses the root as llVerticalButtons, and throws a NullPointerException naming the first
 * button missing from the tree.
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

public final class LayoutMessageDialogVerticalBtnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPrimaryAction;

  /**
   * Has its own id, separate from btnPrimaryAction and btnSecondaryAction, and is required like
   * every other button.
   */
  @NonNull
  public final Button btnPrimaryActionAsSecondaryAction;

  @NonNull
  public final Button btnPrimaryActionDestructive;

  @NonNull
  public final Button btnSecondaryAction;

  @NonNull
  public final Button btnTertiaryAction;

  /**
   * The root view itself; getRoot returns the same instance.
   */
  @NonNull
  public final LinearLayout llVerticalButtons;

  private LayoutMessageDialogVerticalBtnsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPrimaryAction, @NonNull Button btnPrimaryActionAsSecondaryAction,
      @NonNull Button btnPrimaryActionDestructive, @NonNull Button btnSecondaryAction,
      @NonNull Button btnTertiaryAction, @NonNull LinearLayout llVerticalButtons) {
    this.rootView = rootView;
    this.btnPrimaryAction = btnPrimaryAction;
    this.btnPrimaryActionAsSecondaryAction = btnPrimaryActionAsSecondaryAction;
    this.btnPrimaryActionDestructive = btnPrimaryActionDestructive;
    this.btnSecondaryAction = btnSecondaryAction;
    this.btnTertiaryAction = btnTertiaryAction;
    this.llVerticalButtons = llVerticalButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageDialogVerticalBtnsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Gives a root with no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageDialogVerticalBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params. Attaching is done below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_message_dialog_vertical_btns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageDialogVerticalBtnsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The five lookups run in field order, each setting id before searching. With the first
      // three found and btnSecondaryAction absent, id ends as R.id.btnSecondaryAction and
      // btnTertiaryAction is never looked up.
      id = R.id.btnPrimaryAction;
      Button btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.btnPrimaryActionAsSecondaryAction;
      Button btnPrimaryActionAsSecondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryActionAsSecondaryAction == null) {
        break missingId;
      }

      id = R.id.btnPrimaryActionDestructive;
      Button btnPrimaryActionDestructive = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryActionDestructive == null) {
        break missingId;
      }

      id = R.id.btnSecondaryAction;
      Button btnSecondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryAction == null) {
        break missingId;
      }

      id = R.id.btnTertiaryAction;
      // The last lookup: the block is left here only when every earlier button exists.
      Button btnTertiaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTertiaryAction == null) {
        break missingId;
      }

      // No search is made, so this field cannot cause the missing-view exception. A
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout llVerticalButtons = (LinearLayout) rootView;

      return new LayoutMessageDialogVerticalBtnsBinding((LinearLayout) rootView, btnPrimaryAction,
          btnPrimaryActionAsSecondaryAction, btnPrimaryActionDestructive, btnSecondaryAction,
          btnTertiaryAction, llVerticalButtons);
    }
    // Converts the failing button's id to its package:id/name resource string; for the trace
    // above, the message ends with id/btnSecondaryAction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
