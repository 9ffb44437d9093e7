/*
 * Binds the detailed progress view layout: a DialProgressView, an icon, and title, subtitle and
 * detail text. inflate adds the layout's views into a required parent and binds that parent as the
 * root. bind checks the five ids in order beneath the root and throws, naming the first one
 * absent.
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
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressView;

import java.util.Objects;

public final class LayoutDetailedProgressViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final DialProgressView progressBar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutDetailedProgressViewBinding(@NonNull View rootView, @NonNull TextView detail,
      @NonNull ImageView icon, @NonNull DialProgressView progressBar, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.detail = detail;
    this.icon = icon;
    this.progressBar = progressBar;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailedProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_detailed_progress_view, parent);
    // Binding parent rather than a returned view works because the new views now sit beneath it.
    // Views with the same ids already under parent would be found first.
    return bind(parent);
  }

  @NonNull
  public static LayoutDetailedProgressViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
    missingId: {
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A view with this id that is not a DialProgressView fails here with ClassCastException
      // rather than the missing-view error.
      DialProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      // Reached only once all five views are found.
      return new LayoutDetailedProgressViewBinding(rootView, detail, icon, progressBar, subtitle,
          title);
    }
    // With icon and title both missing, the icon lookup breaks first, so the message names icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
