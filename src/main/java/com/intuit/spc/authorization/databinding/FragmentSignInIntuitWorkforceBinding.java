/*
 * Binds the workforce sign-in layout, whose ConstraintLayout root holds a button and a WebView, to
 * typed fields. Both inflate overloads inflate the layout detached, optionally add it to the given
 * parent, and pass the root to bind. bind checks the two children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class FragmentSignInIntuitWorkforceBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so a root of another type throws
   * a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton intuitWorkforceSignInButton;

  @NonNull
  public final WebView intuitWorkforceWebView;

  private FragmentSignInIntuitWorkforceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton intuitWorkforceSignInButton,
      @NonNull WebView intuitWorkforceWebView) {
    this.rootView = rootView;
    this.intuitWorkforceSignInButton = intuitWorkforceSignInButton;
    this.intuitWorkforceWebView = intuitWorkforceWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout's root for bind. Passing
    // true for attachToParent requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_sign_in_intuit_workforce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // If the button is present and the WebView is absent, id is left at the WebView's id when the
    // block is exited, and that name is reported.
    missingId: {
      id = R.id.intuitWorkforceSignInButton;
      AppCompatButton intuitWorkforceSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (intuitWorkforceSignInButton == null) {
        break missingId;
      }

      id = R.id.intuitWorkforceWebView;
      WebView intuitWorkforceWebView = ViewBindings.findChildViewById(rootView, id);
      if (intuitWorkforceWebView == null) {
        break missingId;
      }

      return new FragmentSignInIntuitWorkforceBinding((ConstraintLayout) rootView,
          intuitWorkforceSignInButton, intuitWorkforceWebView);
    }
    // Resolves the int id to its resource name for the message. It throws
    // Resources.NotFoundException instead if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
