/*
 * Wraps the license_and_privacy layout, a LinearLayout root with two AppCompatTextView children.
 * bind reuses the root as legalPrivacyLayout, then looks up legal_privacy_tv and updatedOnTextView
 * in that order, returning the binding only when both exist.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class LicenseAndPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView rather than a separate child.
   */
  @NonNull
  public final LinearLayout legalPrivacyLayout;

  @NonNull
  public final AppCompatTextView legalPrivacyTv;

  @NonNull
  public final AppCompatTextView updatedOnTextView;

  private LicenseAndPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legalPrivacyLayout, @NonNull AppCompatTextView legalPrivacyTv,
      @NonNull AppCompatTextView updatedOnTextView) {
    this.rootView = rootView;
    this.legalPrivacyLayout = legalPrivacyLayout;
    this.legalPrivacyTv = legalPrivacyTv;
    this.updatedOnTextView = updatedOnTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseAndPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, so bind gets the view it expects; attaching,
    // if asked, happens on the next line.
    View root = inflater.inflate(R.layout.license_and_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseAndPrivacyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException instead of the missing-view exception.
      LinearLayout legalPrivacyLayout = (LinearLayout) rootView;

      // If legal_privacy_tv is found but updatedOnTextView is not, id has moved on and the message
      // names updatedOnTextView.
      id = R.id.legal_privacy_tv;
      AppCompatTextView legalPrivacyTv = ViewBindings.findChildViewById(rootView, id);
      if (legalPrivacyTv == null) {
        break missingId;
      }

      id = R.id.updatedOnTextView;
      AppCompatTextView updatedOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (updatedOnTextView == null) {
        break missingId;
      }

      return new LicenseAndPrivacyBinding((LinearLayout) rootView, legalPrivacyLayout, legalPrivacyTv,
          updatedOnTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, with the resource name appended to the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
