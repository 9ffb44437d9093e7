/*
 * Binds the views of collapse_expand_header_view, whose children are inflated straight into a
 * caller-supplied parent. That parent, not a separate inflated root, becomes the binding's root.
 * inflate attaches the views to parent, then bind searches parent for the image and the label by
 * id. It throws with the resource name of the first view it cannot find.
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

public final class CollapseExpandHeaderViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCollapseExpandHeader;

  @NonNull
  public final TextView tvCollapseExpandHeaderLabel;

  private CollapseExpandHeaderViewBinding(@NonNull View rootView,
      @NonNull ImageView ivCollapseExpandHeader,
      @NonNull TextView tvCollapseExpandHeaderLabel) {
    this.rootView = rootView;
    this.ivCollapseExpandHeader = ivCollapseExpandHeader;
    this.tvCollapseExpandHeaderLabel = tvCollapseExpandHeaderLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapseExpandHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the views are added to it and it then serves as the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so no separate addView call follows.
    inflater.inflate(R.layout.collapse_expand_header_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CollapseExpandHeaderViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The image is checked before the label, so when both are absent the message names
    // ivCollapseExpandHeader.
    missingId: {
      id = R.id.ivCollapseExpandHeader;
      ImageView ivCollapseExpandHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseExpandHeader == null) {
        break missingId;
      }

      id = R.id.tvCollapseExpandHeaderLabel;
      TextView tvCollapseExpandHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapseExpandHeaderLabel == null) {
        break missingId;
      }

      // rootView stays a plain View with no cast, since any parent ViewGroup passed to inflate is
      // accepted.
      return new CollapseExpandHeaderViewBinding(rootView, ivCollapseExpandHeader,
          tvCollapseExpandHeaderLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
