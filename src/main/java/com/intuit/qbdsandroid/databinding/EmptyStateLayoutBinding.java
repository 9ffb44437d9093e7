/*
 * Exposes the title and subtitle text views of empty_state_layout, whose root is a
 * NestedScrollView. inflate creates the root, optionally adds it to a parent, and hands it to
 * bind. bind checks the subtitle first, then the title, and throws a NullPointerException with the
 * resource name of whichever is absent first.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class EmptyStateLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView tvEmptyStateSubTitleText;

  @NonNull
  public final TextView tvEmptyStateTitleText;

  /**
   * Private, so callers get instances only through inflate or bind, which verify both text views.
   */
  private EmptyStateLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView tvEmptyStateSubTitleText, @NonNull TextView tvEmptyStateTitleText) {
    this.rootView = rootView;
    this.tvEmptyStateSubTitleText = tvEmptyStateSubTitleText;
    this.tvEmptyStateTitleText = tvEmptyStateTitleText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; attaching happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.empty_state_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The subtitle is looked up before the title, so if both are missing the error names
    // tvEmptyStateSubTitleText.
    missingId: {
      id = R.id.tvEmptyStateSubTitleText;
      TextView tvEmptyStateSubTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateSubTitleText == null) {
        break missingId;
      }

      id = R.id.tvEmptyStateTitleText;
      TextView tvEmptyStateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateTitleText == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException at this cast.
      return new EmptyStateLayoutBinding((NestedScrollView) rootView, tvEmptyStateSubTitleText,
          tvEmptyStateTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
