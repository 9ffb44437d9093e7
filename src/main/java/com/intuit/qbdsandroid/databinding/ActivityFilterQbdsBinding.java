/*
 * Holds typed references to the activity_filter_qbds views: a FilterView, an included toolbar
 * wrapped in its own ToolbarCancelSaveBinding, and a shadow view under a RelativeLayout root. Both
 * inflate overloads lead into bind, which looks up each child by id and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.layout.FilterView;

public final class ActivityFilterQbdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FilterView filter;

  @NonNull
  public final ToolbarCancelSaveBinding toolbarCancelDone;

  @NonNull
  public final View toolbarShadow;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityFilterQbdsBinding(@NonNull RelativeLayout rootView, @NonNull FilterView filter,
      @NonNull ToolbarCancelSaveBinding toolbarCancelDone, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.filter = filter;
    this.toolbarCancelDone = toolbarCancelDone;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterQbdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterQbdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached still lets parent supply layout params, and the call returns the layout
    // root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_filter_qbds, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterQbdsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in field order. If both toolbarCancelDone and toolbarShadow are missing, the
    // error names only R.id.toolbarCancelDone.
    missingId: {
      id = R.id.filter;
      FilterView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.toolbarCancelDone;
      View toolbarCancelDone = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCancelDone == null) {
        break missingId;
      }
      // The included toolbar is bound through its own class, which can throw for its own missing
      // children before toolbarShadow is checked.
      ToolbarCancelSaveBinding binding_toolbarCancelDone = ToolbarCancelSaveBinding.bind(toolbarCancelDone);

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityFilterQbdsBinding((RelativeLayout) rootView, filter,
          binding_toolbarCancelDone, toolbarShadow);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
