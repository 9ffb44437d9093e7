/*
 * Binds the views of the layout_ipd_banner layout, which is inflated straight into a required
 * parent and bound through that parent. inflate adds the layout into parent and then calls bind on
 * parent, so getRoot() returns the parent view itself, typed only as View. bind finds five
 * children by ID and throws a NullPointerException naming the first one missing.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutIpdBannerBinding implements ViewBinding {
  /**
   * Either the parent passed to inflate or whatever view was passed to bind. No cast is made, so
   * any View type is accepted.
   */
  @NonNull
  private final View rootView;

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
    // The @NonNull annotation is not enforced at runtime, so this check fails early with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null. Its return value is
    // not kept, since bind takes parent directly.
    inflater.inflate(R.layout.layout_ipd_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutIpdBannerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // Because rootView can be the parent, any of its descendants with a matching ID can be found,
    // not only views from this layout.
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

      // rootView is kept as passed, so a binding made by inflate reports parent as its root.
      return new LayoutIpdBannerBinding(rootView, btnAction, imgDismiss, imgIpdIcon, tvMessage,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
