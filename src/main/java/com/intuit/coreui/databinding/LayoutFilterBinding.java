/*
 * Wraps the filter layout, whose root is a CollapseExpandFilterContainer, and exposes a filter
 * icon, a divider and two text views, plus the root itself under a second name. Both inflate
 * overloads end in bind, which casts the root and then finds each child by id, throwing with the
 * first missing id. getRoot and clFilter return the same container, so either can be used to reach
 * it.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.layout.CollapseExpandFilterContainer;

public final class LayoutFilterBinding implements ViewBinding {
  @NonNull
  private final CollapseExpandFilterContainer rootView;

  /**
   * Same object as rootView. bind assigns it from the root cast, not from an id lookup.
   */
  @NonNull
  public final CollapseExpandFilterContainer clFilter;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final TextView tvFilterSelection;

  @NonNull
  public final TextView tvLabelFilterBy;

  private LayoutFilterBinding(@NonNull CollapseExpandFilterContainer rootView,
      @NonNull CollapseExpandFilterContainer clFilter, @NonNull ImageView ivFilter,
      @NonNull View secondDivider, @NonNull TextView tvFilterSelection,
      @NonNull TextView tvLabelFilterBy) {
    this.rootView = rootView;
    this.clFilter = clFilter;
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
  public static LayoutFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies parent for layout params but not for attaching. Attaching is done by hand below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // clFilter is the root view itself, and findChildViewById searches only beneath the root, so
      // it is obtained by a cast instead of a lookup. This cast runs before any check, so a root
      // of another type throws ClassCastException before any child is searched.
      CollapseExpandFilterContainer clFilter = (CollapseExpandFilterContainer) rootView;

      // From here each id is stored before its lookup, so a break reports the first missing child,
      // from ivFilter through tvLabelFilterBy in that order.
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

      return new LayoutFilterBinding((CollapseExpandFilterContainer) rootView, clFilter, ivFilter,
          secondDivider, tvFilterSelection, tvLabelFilterBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
