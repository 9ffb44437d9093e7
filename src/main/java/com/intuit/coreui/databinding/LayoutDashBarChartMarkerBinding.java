/*
 * Binds the layout_dash_bar_chart_marker layout, whose root must be a ConstraintLayout holding a
 * TextView with id tvMarkerValue. Its inflate methods create a fresh root, add it to a parent only
 * on request, and pass that root to bind.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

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
    // No parent and no attach: the root's XML layout params are dropped and the caller must add
    // the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashBarChartMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the check below; parent is used here only for layout params.
    View root = inflater.inflate(R.layout.layout_dash_bar_chart_marker, parent, false);
    // parent must not be null when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashBarChartMarkerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvMarkerValue;
      TextView tvMarkerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerValue == null) {
        break missingId;
      }

      // rootView is cast only after the child is found, so a non-ConstraintLayout root gives a
      // ClassCastException.
      return new LayoutDashBarChartMarkerBinding((ConstraintLayout) rootView, tvMarkerValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
