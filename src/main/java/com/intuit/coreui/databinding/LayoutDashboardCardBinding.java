/*
 * Wraps the dashboard card layout, whose root is a ConstraintLayout, in an object holding typed
 * references to nine child views: title and call-to-action text, containers, a chevron image and a
 * separator. Both inflate overloads end in bind, which looks up every child by id once and builds
 * the instance through the private constructor. Later code reads the public final fields instead
 * of repeating id lookups. A layout lacking any required id fails inside bind rather than on first
 * use.
 */
package com.intuit.coreui.databinding;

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

import com.intuit.coreui.R;

public final class LayoutDashboardCardBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout. bind casts the given
   * view to that type, so a root of any other type fails there with ClassCastException.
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
      @NonNull TextView btnMainCta, @NonNull TextView cardTitle,
      @NonNull ConstraintLayout clCta, @NonNull ConstraintLayout dataLayout,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flZeroState,
      @NonNull ImageView imgRightChevron, @NonNull LinearLayout llContents,
      @NonNull View viewHorizontalSeparator) {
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and the caller
   * must attach the returned view itself.
   */
  @NonNull
  public static LayoutDashboardCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the parent's type. Passing false
    // keeps the returned view as the inflated root rather than parent, so attaching is done by
    // hand below. With attachToParent true, parent must not be null, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.layout_dashboard_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the missing view. For
    // example, if cardTitle is absent, the block exits after two lookups and the message carries
    // cardTitle's resource name in the form package:id/cardTitle.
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
      View viewHorizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewHorizontalSeparator == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast comes after them, so a missing
      // view is reported before a wrong root type.
      return new LayoutDashboardCardBinding((ConstraintLayout) rootView, btnMainCta, cardTitle,
          clCta, dataLayout, flContainer, flZeroState, imgRightChevron, llContents,
          viewHorizontalSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
