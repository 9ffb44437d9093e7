/*
 * Binds the generic dash container layout and exposes twelve of its views as typed fields, among
 * them a loading-state card, a footer frame, a numeric badge and several text views. inflate adds
 * the layout's views into a required parent, then binds that parent as the root. bind alone can
 * wrap an existing tree that already holds the views. bind searches for the twelve ids one after
 * another beneath the root and builds the binding only if every search succeeds; otherwise it
 * throws a NullPointerException naming the first id not found.
 */
package com.intuit.qbdsandroid.databinding;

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
import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.StatusNumericBadge;

import java.util.Objects;

public final class LayoutDashGenericContainerBinding implements ViewBinding {
  /**
   * The view given to bind. After inflate this is the caller's parent itself, not a new view.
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

  private LayoutDashGenericContainerBinding(@NonNull View rootView,
      @NonNull Barrier barrierCTAFeedbackArea, @NonNull TextView btnContainerCta,
      @NonNull StatusNumericBadge extraBadge, @NonNull FrameLayout flFooterComponent,
      @NonNull ImageView imgExtraIcon, @NonNull TextView tvDescription,
      @NonNull TextView tvExtraLink, @NonNull TextView tvExtraMessage, @NonNull TextView tvHeadline,
      @NonNull FrameLayout vgContainer, @NonNull FrameLayout vgExtraInfo,
      @NonNull MaterialCardView vgLoadingState) {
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

  /**
   * Unlike an inflate that returns a fresh root, this one attaches the layout's views to parent
   * and returns a binding rooted at parent, so getRoot returns the same parent.
   */
  @NonNull
  public static LayoutDashGenericContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    // Binding parent works because the inflated views now sit beneath it. Views with these ids
    // that were already under parent would be found first.
    inflater.inflate(R.layout.layout_dash_generic_container, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashGenericContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
    missingId: {
      // Lookup order decides which id the error reports: the barrier is checked first and the
      // loading-state card last.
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
      // The lookup's type comes from the local variable. A view with this id that is not a
      // StatusNumericBadge fails with ClassCastException rather than the missing-view error.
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
      MaterialCardView vgLoadingState = ViewBindings.findChildViewById(rootView, id);
      if (vgLoadingState == null) {
        break missingId;
      }

      // All twelve lookups returned views by this point, so each @NonNull field holds a real view.
      return new LayoutDashGenericContainerBinding(rootView, barrierCTAFeedbackArea, btnContainerCta,
          extraBadge, flFooterComponent, imgExtraIcon, tvDescription, tvExtraLink, tvExtraMessage,
          tvHeadline, vgContainer, vgExtraInfo, vgLoadingState);
    }
    // For example, if tvExtraLink and vgContainer are both absent, the tvExtraLink lookup breaks
    // out first and only its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
