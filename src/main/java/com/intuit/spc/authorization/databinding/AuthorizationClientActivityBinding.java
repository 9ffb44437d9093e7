/*
 * Binds the activity layout whose root is a ScrollView and exposes the fragment container and back
 * button found inside it. inflate creates the layout and passes the root to bind. bind looks up
 * the two child views by ID and takes the scroll view from the root itself, throwing a
 * NullPointerException that names the first missing ID.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class AuthorizationClientActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout authorizationClientActivityFragmentContainer;

  /**
   * Refers to the same object as rootView. The root is held twice: once as the ViewBinding root
   * and once under the scroll view's own name.
   */
  @NonNull
  public final ScrollView authorizationClientActivityScrollView;

  @NonNull
  public final ImageButton backIconButton;

  private AuthorizationClientActivityBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout authorizationClientActivityFragmentContainer,
      @NonNull ScrollView authorizationClientActivityScrollView,
      @NonNull ImageButton backIconButton) {
    this.rootView = rootView;
    this.authorizationClientActivityFragmentContainer = authorizationClientActivityFragmentContainer;
    this.authorizationClientActivityScrollView = authorizationClientActivityScrollView;
    this.backIconButton = backIconButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthorizationClientActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthorizationClientActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. Attaching happens below when requested, and a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.authorization_client_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthorizationClientActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is looked up first, so if both it and the back button are missing, the error
      // names only the container.
      id = R.id.authorization_client_activity_fragment_container;
      FrameLayout authorizationClientActivityFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorizationClientActivityFragmentContainer == null) {
        break missingId;
      }

      // The root view itself is the scroll view.
      ScrollView authorizationClientActivityScrollView = (ScrollView) rootView;

      // id changes only for real lookups; the scroll view step leaves it untouched, so the error
      // after the block can never name the scroll view.
      id = R.id.back_icon_button;
      ImageButton backIconButton = ViewBindings.findChildViewById(rootView, id);
      if (backIconButton == null) {
        break missingId;
      }

      return new AuthorizationClientActivityBinding((ScrollView) rootView,
          authorizationClientActivityFragmentContainer, authorizationClientActivityScrollView,
          backIconButton);
    }
    // Reached only through a break, with id holding the ID of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
