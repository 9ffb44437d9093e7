/*
 * Binds the banner card layout's ten child views (two barriers, two call-to-action texts, a
 * content container, an icon, two spaces, a title and a message) into typed final fields. inflate
 * adds the layout's views to the caller's parent, then binds that parent as the root, so getRoot
 * returns the caller's own view group. bind looks up each required child in a fixed order. It
 * either builds the binding or throws, naming the first ID that was not found. Fields are set once
 * in the private constructor, so instances come only from bind or inflate.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

/**
 * Holds final references only; nothing here refreshes them, so a binding stays tied to the view
 * tree it was built from.
 */
public final class LayoutBannerCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierButtonsAndBelow;

  @NonNull
  public final Barrier barrierTopContentSection;

  @NonNull
  public final TextView btnBannerCardCta1;

  @NonNull
  public final TextView btnBannerCardCta2;

  @NonNull
  public final ConstraintLayout civContentContainer;

  @NonNull
  public final ImageView imgBannerCardIcon;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final Space spaceTextContent;

  @NonNull
  public final TextView tvBannerCardMessage;

  @NonNull
  public final TextView tvBannerCardTitle;

  private LayoutBannerCardBinding(@NonNull View rootView,
      @NonNull Barrier barrierButtonsAndBelow, @NonNull Barrier barrierTopContentSection,
      @NonNull TextView btnBannerCardCta1, @NonNull TextView btnBannerCardCta2,
      @NonNull ConstraintLayout civContentContainer, @NonNull ImageView imgBannerCardIcon,
      @NonNull Space spaceBottom, @NonNull Space spaceTextContent,
      @NonNull TextView tvBannerCardMessage, @NonNull TextView tvBannerCardTitle) {
    this.rootView = rootView;
    this.barrierButtonsAndBelow = barrierButtonsAndBelow;
    this.barrierTopContentSection = barrierTopContentSection;
    this.btnBannerCardCta1 = btnBannerCardCta1;
    this.btnBannerCardCta2 = btnBannerCardCta2;
    this.civContentContainer = civContentContainer;
    this.imgBannerCardIcon = imgBannerCardIcon;
    this.spaceBottom = spaceBottom;
    this.spaceTextContent = spaceTextContent;
    this.tvBannerCardMessage = tvBannerCardMessage;
    this.tvBannerCardTitle = tvBannerCardTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent because the two-argument inflate attaches the inflated views to it, and that
   * parent is then bound as the root.
   */
  @NonNull
  public static LayoutBannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime as well as by annotation, so a null parent fails here with the message
    // parent rather than later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_banner_card, parent);
    // Binding the parent rather than a returned child means the lookups search everything under
    // the parent, including any children it held before inflation.
    return bind(parent);
  }

  @NonNull
  public static LayoutBannerCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // Each step sets id before its lookup, so after a break id names exactly the view that was
    // missing. If only spaceBottom is absent, the first six lookups succeed, id is
    // R.id.spaceBottom, and the thrown message carries that resource name.
    missingId: {
      id = R.id.barrierButtonsAndBelow;
      Barrier barrierButtonsAndBelow = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtonsAndBelow == null) {
        break missingId;
      }

      id = R.id.barrierTopContentSection;
      Barrier barrierTopContentSection = ViewBindings.findChildViewById(rootView, id);
      if (barrierTopContentSection == null) {
        break missingId;
      }

      id = R.id.btnBannerCardCta1;
      TextView btnBannerCardCta1 = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerCardCta1 == null) {
        break missingId;
      }

      id = R.id.btnBannerCardCta2;
      TextView btnBannerCardCta2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerCardCta2 == null) {
        break missingId;
      }

      id = R.id.civContentContainer;
      ConstraintLayout civContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (civContentContainer == null) {
        break missingId;
      }

      id = R.id.imgBannerCardIcon;
      ImageView imgBannerCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBannerCardIcon == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.spaceTextContent;
      Space spaceTextContent = ViewBindings.findChildViewById(rootView, id);
      if (spaceTextContent == null) {
        break missingId;
      }

      id = R.id.tvBannerCardMessage;
      TextView tvBannerCardMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerCardMessage == null) {
        break missingId;
      }

      id = R.id.tvBannerCardTitle;
      TextView tvBannerCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerCardTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views, which is what lets every field carry
      // NonNull.
      return new LayoutBannerCardBinding(rootView, barrierButtonsAndBelow,
          barrierTopContentSection, btnBannerCardCta1, btnBannerCardCta2, civContentContainer,
          imgBannerCardIcon, spaceBottom, spaceTextContent, tvBannerCardMessage, tvBannerCardTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
