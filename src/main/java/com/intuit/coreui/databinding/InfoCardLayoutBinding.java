/*
 * Holds typed references to the dismiss image, message text and title text of the info card
 * layout, so callers do not have to look them up by ID. Both inflate overloads inflate the layout,
 * can add it to a parent, and then pass the root to bind. bind looks up each child in a fixed
 * order and stores the results in an immutable holder. It throws a NullPointerException naming the
 * first child it cannot find.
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

public final class InfoCardLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardImgDismiss;

  /**
   * Refers to the same object as rootView: bind casts the root to fill this field instead of
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout infoCardContainer;

  @NonNull
  public final TextView tvCardMessage;

  @NonNull
  public final TextView tvCardTitle;

  private InfoCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardImgDismiss, @NonNull ConstraintLayout infoCardContainer,
      @NonNull TextView tvCardMessage, @NonNull TextView tvCardTitle) {
    this.rootView = rootView;
    this.cardImgDismiss = cardImgDismiss;
    this.infoCardContainer = infoCardContainer;
    this.tvCardMessage = tvCardMessage;
    this.tvCardTitle = tvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards, so root stays the inflated
    // view itself and the parent still supplies layout params; attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.info_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoCardLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the missing view; the
    // return inside the block is the only way to succeed.
    missingId: {
      id = R.id.cardImgDismiss;
      ImageView cardImgDismiss = ViewBindings.findChildViewById(rootView, id);
      if (cardImgDismiss == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException before the
      // remaining lookups run.
      ConstraintLayout infoCardContainer = (ConstraintLayout) rootView;

      id = R.id.tvCardMessage;
      TextView tvCardMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMessage == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      return new InfoCardLayoutBinding((ConstraintLayout) rootView, cardImgDismiss,
          infoCardContainer, tvCardMessage, tvCardTitle);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
