/*
 * Wraps the google_sso layout, a LinearLayout root holding a GoogleSignInButton, in typed fields.
 * Both inflate overloads end in bind, which finds the button under the root, casts the root, and
 * either builds the binding or throws naming the missing id.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

public final class GoogleSsoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GoogleSignInButton googleSsoButton;

  /**
   * Same object as rootView, because bind casts the root itself for this field.
   */
  @NonNull
  public final LinearLayout googleSsoLayout;

  private GoogleSsoBinding(@NonNull LinearLayout rootView,
      @NonNull GoogleSignInButton googleSsoButton, @NonNull LinearLayout googleSsoLayout) {
    this.rootView = rootView;
    this.googleSsoButton = googleSsoButton;
    this.googleSsoLayout = googleSsoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleSsoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root rather than parent, while parent
    // still supplies layout params; attaching is then done by hand.
    View root = inflater.inflate(R.layout.google_sso, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleSsoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.google_sso_button;
      GoogleSignInButton googleSsoButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSsoButton == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      LinearLayout googleSsoLayout = (LinearLayout) rootView;

      return new GoogleSsoBinding((LinearLayout) rootView, googleSsoButton, googleSsoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
