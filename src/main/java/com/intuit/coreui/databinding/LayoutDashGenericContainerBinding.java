/*
 * Binds the twelve required child views of the layout_dash_generic_container layout. inflate adds
 * the layout straight into the caller's parent and binds that parent, so getRoot returns the
 * caller's ViewGroup. bind fetches each view by id in a fixed order and, at the first one not
 * found, throws a NullPointerException naming it. Two of the views are typed as StatusNumericBadge
 * and MaterialCardView. Because of the casts, a view with the right id but another class fails as
 * well, though with a different exception.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.StatusNumericBadge;

public final class LayoutDashGenericContainerBinding implements ViewBinding {
  /**
   * Holds the view bind received; after inflate it is the caller's parent, not a newly created
   * view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierCTAFeedbackArea;

  @NonNull
  public final TextView btnContainerCta;

  @NonNull
  public final StatusNumericBadge extraBadge;

  @NonNull
  public final FrameLayout flFooterComponent;

  @NonNull
  public final ImageView imgExtraIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExtraLink;

  @NonNull
  public final TextView tvExtraMessage;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final FrameLayout vgContainer;

  @NonNull
  public final FrameLayout vgExtraInfo;

  @NonNull
  public final MaterialCardView vgLoadingState;

  /**
   * Private so instances only come from bind, after all twelve lookups have passed.
   */
  private LayoutDashGenericContainerBinding(@NonNull View rootView,
      @NonNull Barrier barrierCTAFeedbackArea, @NonNull TextView btnContainerCta,
      @NonNull StatusNumericBadge extraBadge, @NonNull FrameLayout flFooterComponent,
      @NonNull ImageView imgExtraIcon, @NonNull TextView tvDescription,
      @NonNull TextView tvExtraLink, @NonNull TextView tvExtraMessage,
      @NonNull TextView tvHeadline, @NonNull FrameLayout vgContainer,
      @NonNull FrameLayout vgExtraInfo, @NonNull MaterialCardView vgLoadingState) {
    this.rootView = rootView;
    this.barrierCTAFeedbackArea = barrierCTAFeedbackArea;
    this.btnContainerCta = btnContainerCta;
    this.extraBadge = extraBadge;
    this.flFooterComponent = flFooterComponent;
    this.imgExtraIcon = imgExtraIcon;
    this.tvDescription = tvDescription;
    this.tvExtraLink = tvExtraLink;
    this.tvExtraMessage = tvExtraMessage;
    this.tvHeadline = tvHeadline;
    this.vgContainer = vgContainer;
    this.vgExtraInfo = vgExtraInfo;
    this.vgLoadingState = vgLoadingState;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashGenericContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Run-time guard: the annotation alone does not stop a null parent, so it fails here with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root makes the inflater attach the layout's views to parent, which is why bind is
    // called on parent next.
    inflater.inflate(R.layout.layout_dash_generic_container, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashGenericContainerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Each failed lookup breaks out with id set to that view. For example, with both tvExtraLink
    // and vgLoadingState absent, the error names tvExtraLink, since it comes first in this order.
    missingId: {
      id = R.id.barrierCTAFeedbackArea;
      Barrier barrierCTAFeedbackArea = ViewBindings.findChildViewById(rootView, id);
      if (barrierCTAFeedbackArea == null) {
        break missingId;
      }

      id = R.id.btnContainerCta;
      TextView btnContainerCta = ViewBindings.findChildViewById(rootView, id);
      if (btnContainerCta == null) {
        break missingId;
      }

      id = R.id.extraBadge;
      // findChildViewById is generic, so assigning its result to a StatusNumericBadge inserts a
      // cast. A view with this id of another class throws ClassCastException here instead of
      // breaking out.
      StatusNumericBadge extraBadge = ViewBindings.findChildViewById(rootView, id);
      if (extraBadge == null) {
        break missingId;
      }

      id = R.id.flFooterComponent;
      FrameLayout flFooterComponent = ViewBindings.findChildViewById(rootView, id);
      if (flFooterComponent == null) {
        break missingId;
      }

      id = R.id.imgExtraIcon;
      ImageView imgExtraIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgExtraIcon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvExtraLink;
      TextView tvExtraLink = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraLink == null) {
        break missingId;
      }

      id = R.id.tvExtraMessage;
      TextView tvExtraMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraMessage == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.vgContainer;
      FrameLayout vgContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgContainer == null) {
        break missingId;
      }

      id = R.id.vgExtraInfo;
      FrameLayout vgExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (vgExtraInfo == null) {
        break missingId;
      }

      id = R.id.vgLoadingState;
      // The same implicit cast applies, so this id must resolve to a MaterialCardView.
      MaterialCardView vgLoadingState = ViewBindings.findChildViewById(rootView, id);
      if (vgLoadingState == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed, so every field of the new binding is
      // non-null.
      return new LayoutDashGenericContainerBinding(rootView, barrierCTAFeedbackArea, btnContainerCta,
          extraBadge, flFooterComponent, imgExtraIcon, tvDescription, tvExtraLink, tvExtraMessage,
          tvHeadline, vgContainer, vgExtraInfo, vgLoadingState);
    }
    // getResourceName converts the missing view's int id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
