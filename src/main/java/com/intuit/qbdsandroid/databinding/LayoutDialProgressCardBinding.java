/*
 * Gives typed access to the dial progress card's views: a content container, a dial, a loading
 * bar, a subtitle and a title. inflate puts the layout's views directly inside a parent the caller
 * supplies. It then passes that parent to bind, so the parent itself becomes the root. bind finds
 * the five children by id in a fixed order and builds the binding only when all are found; the
 * first miss throws a NullPointerException that names that id.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressView;

public final class LayoutDialProgressCardBinding implements ViewBinding {
  /**
   * Holds the view that bind was given; after inflate this is the caller's parent, not a view
   * created by inflation.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout civContentContainer;

  @NonNull
  public final DialProgressView dialProgress;

  @NonNull
  public final ProgressBar loadingState;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutDialProgressCardBinding(@NonNull View rootView,
      @NonNull ConstraintLayout civContentContainer, @NonNull DialProgressView dialProgress,
      @NonNull ProgressBar loadingState, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.civContentContainer = civContentContainer;
    this.dialProgress = dialProgress;
    this.loadingState = loadingState;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only a hint, so a null parent is rejected here, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the new views to parent, which is
    // why bind searches parent rather than the returned view.
    inflater.inflate(R.layout.layout_dial_progress_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDialProgressCardBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // Each step stores the id before its lookup, so breaking out leaves id naming the missing
    // view; the views after it are not searched.
    missingId: {
      id = R.id.civContentContainer;
      ConstraintLayout civContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (civContentContainer == null) {
        break missingId;
      }

      id = R.id.dialProgress;
      DialProgressView dialProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialProgress == null) {
        break missingId;
      }

      id = R.id.loadingState;
      ProgressBar loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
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

      return new LayoutDialProgressCardBinding(rootView, civContentContainer, dialProgress,
          loadingState, subtitle, title);
    }
    // getResourceName turns the int id into its full resource name, e.g. a missing dial gives a
    // message ending in "id/dialProgress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
