/*
 * Binds the dashboard card layout, whose root must be a ConstraintLayout, to nine typed child
 * views such as the title, the main call-to-action, the contents list and the zero-state frame.
 * Both inflate overloads create a new root from the layout, optionally add it to a parent and pass
 * it to bind. bind finds each child beneath that root in a fixed order and builds the binding only
 * when all nine exist. The first absent id aborts with a NullPointerException naming it, and a
 * root that is not a ConstraintLayout fails the cast.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutDashboardCardBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return it without the caller casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnMainCta;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final ConstraintLayout clCta;

  @NonNull
  public final ConstraintLayout dataLayout;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flZeroState;

  @NonNull
  public final ImageView imgRightChevron;

  @NonNull
  public final LinearLayout llContents;

  @NonNull
  public final View viewHorizontalSeparator;

  private LayoutDashboardCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnMainCta, @NonNull TextView cardTitle, @NonNull ConstraintLayout clCta,
      @NonNull ConstraintLayout dataLayout, @NonNull FrameLayout flContainer,
      @NonNull FrameLayout flZeroState, @NonNull ImageView imgRightChevron,
      @NonNull LinearLayout llContents, @NonNull View viewHorizontalSeparator) {
    this.rootView = rootView;
    this.btnMainCta = btnMainCta;
    this.cardTitle = cardTitle;
    this.clCta = clCta;
    this.dataLayout = dataLayout;
    this.flContainer = flContainer;
    this.flZeroState = flZeroState;
    this.imgRightChevron = imgRightChevron;
    this.llContents = llContents;
    this.viewHorizontalSeparator = viewHorizontalSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root. With no parent, LayoutInflater cannot create layout params, so the
    // root's layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the new root as the return value, which bind needs; attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.layout_dashboard_card, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
    missingId: {
      id = R.id.btnMainCta;
      TextView btnMainCta = ViewBindings.findChildViewById(rootView, id);
      if (btnMainCta == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.clCta;
      ConstraintLayout clCta = ViewBindings.findChildViewById(rootView, id);
      if (clCta == null) {
        break missingId;
      }

      id = R.id.dataLayout;
      ConstraintLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.flZeroState;
      FrameLayout flZeroState = ViewBindings.findChildViewById(rootView, id);
      if (flZeroState == null) {
        break missingId;
      }

      id = R.id.imgRightChevron;
      ImageView imgRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (imgRightChevron == null) {
        break missingId;
      }

      id = R.id.llContents;
      LinearLayout llContents = ViewBindings.findChildViewById(rootView, id);
      if (llContents == null) {
        break missingId;
      }

      id = R.id.viewHorizontalSeparator;
      // Typed as plain View, so a view of any class carrying this id passes the lookup.
      View viewHorizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewHorizontalSeparator == null) {
        break missingId;
      }

      // The root cast comes only after all nine lookups succeed. A wrong root type combined with a
      // missing child therefore reports the missing id first.
      return new LayoutDashboardCardBinding((ConstraintLayout) rootView, btnMainCta, cardTitle,
          clCta, dataLayout, flContainer, flZeroState, imgRightChevron, llContents,
          viewHorizontalSeparator);
    }
    // For instance, a layout lacking only flZeroState yields a message whose name ends in
    // id/flZeroState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
