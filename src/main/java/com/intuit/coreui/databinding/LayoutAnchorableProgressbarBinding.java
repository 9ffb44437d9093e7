/*
 * Binds a progress overlay whose content container, image, progress bar, subtitle and title are
 * inflated directly into a required parent. inflate attaches the layout to the parent and binds
 * the parent, so getRoot returns that parent. bind looks up the five views in declaration order.
 * If one is missing, it throws a NullPointerException naming the first missing ID.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutAnchorableProgressbarBinding implements ViewBinding {
  /**
   * Plain View, since the root is the caller's container rather than a view the layout itself
   * creates.
   */
  @NonNull
  private final View rootView;

  /**
   * Found by ID like the other children; unlike the other bindings here, the root is never cast
   * into this field.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutAnchorableProgressbarBinding(@NonNull View rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView image, @NonNull ProgressBar progressbar,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
    this.progressbar = progressbar;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnchorableProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The views are attached to parent and parent becomes the root, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a non-null root to this overload attaches the inflated views to it.
    inflater.inflate(R.layout.layout_anchorable_progressbar, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutAnchorableProgressbarBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Lookup order is content, image, progressbar, subtitle, title; id always names the current
    // one, so the error reports the earliest missing view.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed through without a cast, so any View type works as the container.
      return new LayoutAnchorableProgressbarBinding(rootView, content, image, progressbar, subtitle,
          title);
    }
    // Reached only after a break; resolves the numeric ID to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
