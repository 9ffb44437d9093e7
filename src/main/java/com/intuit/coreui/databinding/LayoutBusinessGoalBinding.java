/*
 * Binds the business goal row layout, whose root is itself a ConstraintLayout, exposing the icon,
 * the name text and the row. inflate always inflates detached and attaches by hand only when
 * asked; bind then checks the two required children and casts the root.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutBusinessGoalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBusinessGoalIcon;

  @NonNull
  public final ConstraintLayout ivBusinessGoalRow;

  @NonNull
  public final TextView tvBusinessGoalName;

  private LayoutBusinessGoalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBusinessGoalIcon, @NonNull ConstraintLayout ivBusinessGoalRow,
      @NonNull TextView tvBusinessGoalName) {
    this.rootView = rootView;
    this.ivBusinessGoalIcon = ivBusinessGoalIcon;
    this.ivBusinessGoalRow = ivBusinessGoalRow;
    this.tvBusinessGoalName = tvBusinessGoalName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBusinessGoalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBusinessGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false still lets it supply layout params, while attaching
    // happens below instead; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_business_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBusinessGoalBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      id = R.id.ivBusinessGoalIcon;
      ImageView ivBusinessGoalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBusinessGoalIcon == null) {
        break missingId;
      }

      // The row is the root itself, so ivBusinessGoalRow and getRoot return the same object; the
      // cast throws ClassCastException if the root is any other view type.
      ConstraintLayout ivBusinessGoalRow = (ConstraintLayout) rootView;

      id = R.id.tvBusinessGoalName;
      TextView tvBusinessGoalName = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessGoalName == null) {
        break missingId;
      }

      return new LayoutBusinessGoalBinding((ConstraintLayout) rootView, ivBusinessGoalIcon,
          ivBusinessGoalRow, tvBusinessGoalName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
