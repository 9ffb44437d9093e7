/*
 * Holds typed references to the views of the app-to-app sign-in layout, so callers reach each
 * child through a final field instead of repeated lookups. Both inflate overloads end in bind,
 * which finds every required child by id in a fixed order. It then either builds the binding in a
 * single constructor call or throws, naming the first absent view. The root must be a
 * LinearLayout, and that one object backs both getRoot and the rootLayout field.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

public final class FragmentSignInAppSsoBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which is the ViewBinding entry point for attaching
   * or returning this hierarchy.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton appAppSsoContinueButton;

  @NonNull
  public final ProgressBar appAppSsoContinueProgressBar;

  @NonNull
  public final AppCompatImageView appAppSsoDestImageView;

  @NonNull
  public final LinearLayout appAppSsoFormContainer;

  /**
   * A nested binding wrapping the included legal-text subtree rather than a single view; that
   * subtree's own children are reached through this object.
   */
  @NonNull
  public final LicenseAndPrivacyBinding appAppSsoLegalPrivacyLayout;

  @NonNull
  public final AppCompatTextView appAppSsoSignedInAsTextView;

  @NonNull
  public final AppCompatTextView appAppSsoSignedInAsTextViewLabel;

  @NonNull
  public final AppCompatImageView appAppSsoSourceImageView;

  @NonNull
  public final AppCompatTextView appAppSsoTitleTextView;

  @NonNull
  public final AppCompatTextView appAppSsoUseAnotherAccountLayout;

  /**
   * Points to the very same LinearLayout as rootView, because bind casts the root view once for
   * each of the two.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup has returned a non-null view.
   */
  private FragmentSignInAppSsoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton appAppSsoContinueButton,
      @NonNull ProgressBar appAppSsoContinueProgressBar,
      @NonNull AppCompatImageView appAppSsoDestImageView,
      @NonNull LinearLayout appAppSsoFormContainer,
      @NonNull LicenseAndPrivacyBinding appAppSsoLegalPrivacyLayout,
      @NonNull AppCompatTextView appAppSsoSignedInAsTextView,
      @NonNull AppCompatTextView appAppSsoSignedInAsTextViewLabel,
      @NonNull AppCompatImageView appAppSsoSourceImageView,
      @NonNull AppCompatTextView appAppSsoTitleTextView,
      @NonNull AppCompatTextView appAppSsoUseAnotherAccountLayout,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.appAppSsoContinueButton = appAppSsoContinueButton;
    this.appAppSsoContinueProgressBar = appAppSsoContinueProgressBar;
    this.appAppSsoDestImageView = appAppSsoDestImageView;
    this.appAppSsoFormContainer = appAppSsoFormContainer;
    this.appAppSsoLegalPrivacyLayout = appAppSsoLegalPrivacyLayout;
    this.appAppSsoSignedInAsTextView = appAppSsoSignedInAsTextView;
    this.appAppSsoSignedInAsTextViewLabel = appAppSsoSignedInAsTextViewLabel;
    this.appAppSsoSourceImageView = appAppSsoSourceImageView;
    this.appAppSsoTitleTextView = appAppSsoTitleTextView;
    this.appAppSsoUseAnotherAccountLayout = appAppSsoUseAnotherAccountLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInAppSsoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false means no parent is involved, so the addView branch below is never
    // reached from this overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInAppSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the inflater returns the layout's own
    // root, not the parent, and bind receives the view it expects; a non-null parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_sign_in_app_sso, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInAppSsoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the missing view's
    // id, and only a full run reaches the return inside. For example, if the destination image is
    // absent, the first two lookups succeed, id stays at R.id.appAppSsoDestImageView, and the
    // remaining seven lookups are skipped.
    missingId: {
      id = R.id.appAppSsoContinueButton;
      MaterialButton appAppSsoContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoContinueButton == null) {
        break missingId;
      }

      id = R.id.appAppSsoContinueProgressBar;
      ProgressBar appAppSsoContinueProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoContinueProgressBar == null) {
        break missingId;
      }

      id = R.id.appAppSsoDestImageView;
      AppCompatImageView appAppSsoDestImageView = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoDestImageView == null) {
        break missingId;
      }

      id = R.id.appAppSsoFormContainer;
      LinearLayout appAppSsoFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoFormContainer == null) {
        break missingId;
      }

      id = R.id.appAppSsoLegalPrivacyLayout;
      // Looked up as a plain View because the included layout is wrapped by its own binding class
      // on the next step.
      View appAppSsoLegalPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoLegalPrivacyLayout == null) {
        break missingId;
      }
      // Built before the later lookups, so anything this nested bind throws propagates ahead of
      // the checks on the remaining ids.
      LicenseAndPrivacyBinding binding_appAppSsoLegalPrivacyLayout = LicenseAndPrivacyBinding.bind(appAppSsoLegalPrivacyLayout);

      id = R.id.appAppSsoSignedInAsTextView;
      AppCompatTextView appAppSsoSignedInAsTextView = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoSignedInAsTextView == null) {
        break missingId;
      }

      id = R.id.appAppSsoSignedInAsTextViewLabel;
      AppCompatTextView appAppSsoSignedInAsTextViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoSignedInAsTextViewLabel == null) {
        break missingId;
      }

      id = R.id.appAppSsoSourceImageView;
      AppCompatImageView appAppSsoSourceImageView = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoSourceImageView == null) {
        break missingId;
      }

      id = R.id.appAppSsoTitleTextView;
      AppCompatTextView appAppSsoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoTitleTextView == null) {
        break missingId;
      }

      id = R.id.appAppSsoUseAnotherAccountLayout;
      AppCompatTextView appAppSsoUseAnotherAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoUseAnotherAccountLayout == null) {
        break missingId;
      }

      // Cast only after every lookup has succeeded, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FragmentSignInAppSsoBinding((LinearLayout) rootView, appAppSsoContinueButton,
          appAppSsoContinueProgressBar, appAppSsoDestImageView, appAppSsoFormContainer,
          binding_appAppSsoLegalPrivacyLayout, appAppSsoSignedInAsTextView,
          appAppSsoSignedInAsTextViewLabel, appAppSsoSourceImageView, appAppSsoTitleTextView,
          appAppSsoUseAnotherAccountLayout, rootLayout);
    }
    // Converts the numeric id into its full resource name so that the exception message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
