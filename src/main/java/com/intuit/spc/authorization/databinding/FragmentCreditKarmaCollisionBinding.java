/*
 * Binds the collision-screen layout: a RelativeLayout root holding a continue button, five text
 * views, a logo image and a web view. inflate creates the tree and passes its root to bind. bind
 * looks up all eight children by id and constructs the binding only when every one is present.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

public final class FragmentCreditKarmaCollisionBinding implements ViewBinding {
  /**
   * Not exposed as a public field; getRoot is the only way to reach it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * Typed as a text view rather than a MaterialButton, so only TextView behavior is available on
   * it.
   */
  @NonNull
  public final AppCompatTextView continueWithoutCKButton;

  @NonNull
  public final AppCompatTextView identifier;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView useDifferentIdentifier;

  /**
   * Part of the required set like every other field; a layout without this id makes bind throw.
   */
  @NonNull
  public final WebView webview;

  private FragmentCreditKarmaCollisionBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull AppCompatTextView continueWithoutCKButton,
      @NonNull AppCompatTextView identifier, @NonNull AppCompatImageView logoImageView,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView useDifferentIdentifier, @NonNull WebView webview) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueWithoutCKButton = continueWithoutCKButton;
    this.identifier = identifier;
    this.logoImageView = logoImageView;
    this.subtitle = subtitle;
    this.title = title;
    this.useDifferentIdentifier = useDifferentIdentifier;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditKarmaCollisionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attachment: the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditKarmaCollisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_credit_karma_collision, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditKarmaCollisionBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the failure path can name exactly which view was
    // missing.
    int id;
    // Any null result breaks out of this block to the exception; falling off its end is impossible
    // because it ends in a return.
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueWithoutCKButton;
      AppCompatTextView continueWithoutCKButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithoutCKButton == null) {
        break missingId;
      }

      id = R.id.identifier;
      AppCompatTextView identifier = ViewBindings.findChildViewById(rootView, id);
      if (identifier == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.useDifferentIdentifier;
      AppCompatTextView useDifferentIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (useDifferentIdentifier == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only after all eight checks pass; throws ClassCastException if the layout's root
      // is not a RelativeLayout.
      return new FragmentCreditKarmaCollisionBinding((RelativeLayout) rootView, continueButton,
          continueWithoutCKButton, identifier, logoImageView, subtitle, title, useDifferentIdentifier,
          webview);
    }
    // For example, if the title view were absent, the first five lookups succeed and the sixth
    // leaves R.id.title in id. The message then ends with that id's resource name, and
    // useDifferentIdentifier and webview are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
