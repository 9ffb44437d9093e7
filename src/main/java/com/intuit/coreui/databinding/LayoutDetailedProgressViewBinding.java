/*
 * Binds the detailed progress layout, whose views are placed directly into a caller-supplied
 * parent, and exposes its five children, including a DialProgressView, as typed public fields.
 * inflate adds the layout's views to parent and then binds parent itself, so the caller's
 * container becomes the binding root. bind can also be called alone on a view that already holds
 * these children, and it throws at the first absent id.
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
import com.intuit.coreui.uicomponents.custom.DialProgressView;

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
      @NonNull ImageView icon, @NonNull DialProgressView progressBar,
      @NonNull TextView subtitle, @NonNull TextView title) {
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

  /**
   * Inflates {@link R.layout#layout_detailed_progress_view} to {@code parent} with the given
   * {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutDetailedProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so Java callers can still pass null. This check
    // fails early with the message parent instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument call attaches the inflated views to parent, which is why bind receives
    // parent rather than a separately inflated root.
    inflater.inflate(R.layout.layout_detailed_progress_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDetailedProgressViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, detail first and title last, and each writes its id before
    // searching. The thrown message therefore names only the first missing view, even if several
    // are absent.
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

      // rootView is kept as a plain View without a cast, because the root here is whatever parent
      // the caller supplied.
      return new LayoutDetailedProgressViewBinding(rootView, detail, icon, progressBar, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
