package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutAnchorableProgressbarBinding implements ViewBinding {
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final android.widget.LinearLayout content;

  @NonNull
  public final android.widget.ImageView image;

  @NonNull
  public final android.widget.ProgressBar progressbar;

  @NonNull
  public final android.widget.TextView subtitle;

  @NonNull
  public final android.widget.TextView title;

  private LayoutAnchorableProgressbarBinding(@NonNull android.view.View rootView, @NonNull android.widget.LinearLayout content, @NonNull android.widget.ImageView image, @NonNull android.widget.ProgressBar progressbar, @NonNull android.widget.TextView subtitle, @NonNull android.widget.TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
    this.progressbar = progressbar;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnchorableProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_anchorable_progressbar, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutAnchorableProgressbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      android.widget.LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      android.widget.ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressbar;
      android.widget.ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      android.widget.TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutAnchorableProgressbarBinding(rootView, content, image, progressbar, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
