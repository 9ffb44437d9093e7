/*
 * Binds the filtering layout, whose root is a CollapseExpandFilterContainer, to fields for an
 * icon, a divider view and two text views. Inflation creates the root, adds it to parent only on
 * request, then binds it. The container is exposed twice, through getRoot() and through
 * collapseExpandFilter, and both refer to the same object. bind throws with the first missing
 * child's id.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.layout.CollapseExpandFilterContainer;

public final class LayoutFilteringBinding implements ViewBinding {
  @NonNull
  private final CollapseExpandFilterContainer rootView;

  /**
   * Not a child: bind assigns the root view itself here.
   */
  @NonNull
  public final CollapseExpandFilterContainer collapseExpandFilter;

  @NonNull
  public final ImageView ivFilter;

  /**
   * Kept as a plain View, so only View members are available without a cast.
   */
  @NonNull
  public final View secondDivider;

  @NonNull
  public final TextView tvFilterSelection;

  @NonNull
  public final TextView tvLabelFilterBy;

  private LayoutFilteringBinding(@NonNull CollapseExpandFilterContainer rootView,
      @NonNull CollapseExpandFilterContainer collapseExpandFilter, @NonNull ImageView ivFilter,
      @NonNull View secondDivider, @NonNull TextView tvFilterSelection,
      @NonNull TextView tvLabelFilterBy) {
    this.rootView = rootView;
    this.collapseExpandFilter = collapseExpandFilter;
    this.ivFilter = ivFilter;
    this.secondDivider = secondDivider;
    this.tvFilterSelection = tvFilterSelection;
    this.tvLabelFilterBy = tvLabelFilterBy;
  }

  @Override
  @NonNull
  public CollapseExpandFilterContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilteringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilteringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_filtering, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilteringBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    missingId: {
      // findChildViewById searches only the root's descendants, so this field is the root cast
      // rather than looked up. The cast runs before any lookup, so a root of another type throws
      // ClassCastException ahead of any missing-view error.
      CollapseExpandFilterContainer collapseExpandFilter = (CollapseExpandFilterContainer) rootView;

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.tvFilterSelection;
      TextView tvFilterSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterSelection == null) {
        break missingId;
      }

      id = R.id.tvLabelFilterBy;
      TextView tvLabelFilterBy = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelFilterBy == null) {
        break missingId;
      }

      return new LayoutFilteringBinding((CollapseExpandFilterContainer) rootView,
          collapseExpandFilter, ivFilter, secondDivider, tvFilterSelection, tvLabelFilterBy);
    }
    // For example, a layout without secondDivider yields "Missing required view with ID: "
    // followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
