/*
 * Binds the views of the fragment_widget layout to typed fields, so callers reach them without
 * repeated lookups. inflate creates the layout, optionally attaches it to a parent, and passes the
 * root to bind. bind looks up each required child by ID and builds the binding only when all of
 * them are present; otherwise it throws a NullPointerException naming the first missing ID. The
 * layout's root must itself be a ConstraintLayout.
 */
package com.intuit.workforcecommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.workforcecommons.R;
import com.intuit.workforcecommons.compose.AppComposeView;

public final class FragmentWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppComposeView noInternetState;

  @NonNull
  public final View widgetAuthErrorLayout;

  @NonNull
  public final LinearLayoutCompat widgetFullScreenContainer;

  @NonNull
  public final NestedScrollView widgetFullScreenScrollView;

  @NonNull
  public final AppComposeView widgetFullscreenErrorLayout;

  @NonNull
  public final ConstraintLayout widgetLayout;

  @NonNull
  public final ProgressBar widgetProgressBar;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * view for null.
   */
  private FragmentWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppComposeView noInternetState, @NonNull View widgetAuthErrorLayout,
      @NonNull LinearLayoutCompat widgetFullScreenContainer,
      @NonNull NestedScrollView widgetFullScreenScrollView,
      @NonNull AppComposeView widgetFullscreenErrorLayout,
      @NonNull ConstraintLayout widgetLayout, @NonNull ProgressBar widgetProgressBar) {
    this.rootView = rootView;
    this.noInternetState = noInternetState;
    this.widgetAuthErrorLayout = widgetAuthErrorLayout;
    this.widgetFullScreenContainer = widgetFullScreenContainer;
    this.widgetFullScreenScrollView = widgetFullScreenScrollView;
    this.widgetFullscreenErrorLayout = widgetFullscreenErrorLayout;
    this.widgetLayout = widgetLayout;
    this.widgetProgressBar = widgetProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets a non-null parent supply layout parameters. Attaching
    // afterwards through addView means bind always receives the layout's own root, not the parent
    // that inflate would return when attaching.
    View root = inflater.inflate(R.layout.fragment_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the single error path below, instead
    // of repeating the throw for every view.
    missingId: {
      id = R.id.noInternetState;
      AppComposeView noInternetState = ViewBindings.findChildViewById(rootView, id);
      if (noInternetState == null) {
        break missingId;
      }

      id = R.id.widgetAuthErrorLayout;
      View widgetAuthErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (widgetAuthErrorLayout == null) {
        break missingId;
      }

      id = R.id.widgetFullScreenContainer;
      LinearLayoutCompat widgetFullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetFullScreenContainer == null) {
        break missingId;
      }

      id = R.id.widgetFullScreenScrollView;
      NestedScrollView widgetFullScreenScrollView = ViewBindings.findChildViewById(rootView, id);
      if (widgetFullScreenScrollView == null) {
        break missingId;
      }

      id = R.id.widgetFullscreenErrorLayout;
      AppComposeView widgetFullscreenErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (widgetFullscreenErrorLayout == null) {
        break missingId;
      }

      // widgetLayout is the root itself rather than a child, so it needs no lookup. It is the same
      // object as rootView.
      ConstraintLayout widgetLayout = (ConstraintLayout) rootView;

      id = R.id.widgetProgressBar;
      ProgressBar widgetProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (widgetProgressBar == null) {
        break missingId;
      }

      return new FragmentWidgetBinding((ConstraintLayout) rootView, noInternetState,
          widgetAuthErrorLayout, widgetFullScreenContainer, widgetFullScreenScrollView,
          widgetFullscreenErrorLayout, widgetLayout, widgetProgressBar);
    }
    // For example, if widgetProgressBar is absent, id still holds R.id.widgetProgressBar, and the
    // message ends with that ID's package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
