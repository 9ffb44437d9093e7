/*
 * Binds the carousel card layout's six child views, including a StatusBadge, an overflow
 * ImageButton and an indicator image, into typed final fields. inflate adds the layout's views to
 * the caller's parent and then binds that parent as the root, so getRoot returns the caller's own
 * view group. bind checks the children in a fixed order and throws with the resource name of the
 * first one missing.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.StatusBadge;

public final class LayoutCarouselCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StatusBadge carouselCardBadge;

  @NonNull
  public final TextView carouselCardDescription;

  @NonNull
  public final ImageView carouselCardIndicator;

  @NonNull
  public final ImageButton carouselCardOverflow;

  @NonNull
  public final TextView carouselCardTimestamp;

  @NonNull
  public final TextView carouselCardTitle;

  private LayoutCarouselCardBinding(@NonNull View rootView,
      @NonNull StatusBadge carouselCardBadge, @NonNull TextView carouselCardDescription,
      @NonNull ImageView carouselCardIndicator, @NonNull ImageButton carouselCardOverflow,
      @NonNull TextView carouselCardTimestamp, @NonNull TextView carouselCardTitle) {
    this.rootView = rootView;
    this.carouselCardBadge = carouselCardBadge;
    this.carouselCardDescription = carouselCardDescription;
    this.carouselCardIndicator = carouselCardIndicator;
    this.carouselCardOverflow = carouselCardOverflow;
    this.carouselCardTimestamp = carouselCardTimestamp;
    this.carouselCardTitle = carouselCardTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory: the two-argument inflate attaches to it, and it is then the view that
   * bind searches and stores as the root.
   */
  @NonNull
  public static LayoutCarouselCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime guard as well as the annotation, so a null parent fails immediately with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_carousel_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCarouselCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // The IDs here use underscore names while the fields use camel case. If the badge is present
    // but carousel_card_description is not, the break leaves id at that description ID and only
    // that name is reported; later views are never checked.
    missingId: {
      id = R.id.carousel_card_badge;
      StatusBadge carouselCardBadge = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardBadge == null) {
        break missingId;
      }

      id = R.id.carousel_card_description;
      TextView carouselCardDescription = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardDescription == null) {
        break missingId;
      }

      id = R.id.carousel_card_indicator;
      ImageView carouselCardIndicator = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardIndicator == null) {
        break missingId;
      }

      id = R.id.carousel_card_overflow;
      ImageButton carouselCardOverflow = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardOverflow == null) {
        break missingId;
      }

      id = R.id.carousel_card_timestamp;
      TextView carouselCardTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardTimestamp == null) {
        break missingId;
      }

      id = R.id.carousel_card_title;
      TextView carouselCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (carouselCardTitle == null) {
        break missingId;
      }

      // Built only after all six lookups succeed, passing the views in the constructor's parameter
      // order.
      return new LayoutCarouselCardBinding(rootView, carouselCardBadge, carouselCardDescription,
          carouselCardIndicator, carouselCardOverflow, carouselCardTimestamp, carouselCardTitle);
    }
    // Converts the failing ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
