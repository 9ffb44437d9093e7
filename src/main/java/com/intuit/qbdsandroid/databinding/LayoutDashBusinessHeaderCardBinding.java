/*
 * Binds the business header card layout's spacer and two text views for callers. inflate puts the
 * layout's views straight into a required parent and binds that parent as the root. bind can also
 * wrap any view whose descendants carry the three ids. Lookups run spacer, message, then title,
 * and the first one missing stops bind with an error naming it.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

import java.util.Objects;

public final class LayoutDashBusinessHeaderCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private LayoutDashBusinessHeaderCardBinding(@NonNull View rootView, @NonNull Space spacer,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashBusinessHeaderCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with a NullPointerException carrying the message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_dash_business_header_card, parent);
    // The parent, now holding the inflated views, becomes the root that getRoot returns.
    return bind(parent);
  }

  @NonNull
  public static LayoutDashBusinessHeaderCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
    missingId: {
      // findChildViewById looks only below rootView, so an id carried by the root itself would not
      // count.
      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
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

      return new LayoutDashBusinessHeaderCardBinding(rootView, spacer, tvMessage, tvTitle);
    }
    // When spacer and title are both absent, the spacer lookup fails first and its name is the one
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
