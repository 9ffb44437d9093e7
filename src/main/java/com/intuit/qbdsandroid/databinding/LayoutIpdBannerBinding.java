/*
 * Binds the banner layout's action text, dismiss image, icon image, message and title after
 * inflating that layout straight into a parent the caller supplies. The parent then acts as the
 * root, and bind fails with the first missing id if any of the five children is absent.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutIpdBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as TextView, so the view with this id must be a TextView or one of its subclasses.
   */
  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView imgDismiss;

  @NonNull
  public final ImageView imgIpdIcon;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private LayoutIpdBannerBinding(@NonNull View rootView, @NonNull TextView btnAction,
      @NonNull ImageView imgDismiss, @NonNull ImageView imgIpdIcon, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.imgDismiss = imgDismiss;
    this.imgIpdIcon = imgIpdIcon;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIpdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent"; the annotation alone does not stop a null
    // at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches to parent when parent is non-null, so parent already holds the views
    // when bind runs.
    inflater.inflate(R.layout.layout_ipd_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutIpdBannerBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.imgDismiss;
      ImageView imgDismiss = ViewBindings.findChildViewById(rootView, id);
      if (imgDismiss == null) {
        break missingId;
      }

      id = R.id.imgIpdIcon;
      ImageView imgIpdIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIpdIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutIpdBannerBinding(rootView, btnAction, imgDismiss, imgIpdIcon, tvMessage,
          tvTitle);
    }
    // The failure message uses the full resource name, e.g. a missing tvTitle gives text ending in
    // "id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
