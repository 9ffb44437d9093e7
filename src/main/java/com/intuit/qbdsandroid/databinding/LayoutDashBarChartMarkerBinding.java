/*
 * Wraps the bar chart marker layout: a ConstraintLayout root holding one TextView for the marker
 * value. Each inflate path builds a new detached root, optionally adds it to a parent and hands it
 * to bind. bind either finds the text view or throws, naming its id.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutDashBarChartMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMarkerValue;

  private LayoutDashBarChartMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvMarkerValue) {
    this.rootView = rootView;
    this.tvMarkerValue = tvMarkerValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashBarChartMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashBarChartMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means bind receives the inflated root, not
    // parent.
    View root = inflater.inflate(R.layout.layout_dash_bar_chart_marker, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashBarChartMarkerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
    missingId: {
      id = R.id.tvMarkerValue;
      TextView tvMarkerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerValue == null) {
        break missingId;
      }

      // Only a ConstraintLayout root passes this cast; any other view type ends in
      // ClassCastException.
      return new LayoutDashBarChartMarkerBinding((ConstraintLayout) rootView, tvMarkerValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
