package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

/**
 * A view binding class representing the layout file {@code fragment_sign_in_from_web.xml}.
 */
public final class FragmentSignInFromWebBinding implements ViewBinding {
  /**
   * bind casts the inflated root to ConstraintLayout, so the top element of
   * fragment_sign_in_from_web must be one, or bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final MaterialButton continueToSignInFromWebButton;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final LicenseAndPrivacyBinding signInFromWebLegalPrivacyLayout;

  @NonNull
  public final AppCompatImageView signInFromWebLogoImage;

  @NonNull
  public final AppCompatTextView signInFromWebSignInWithDifferentAccountTextView;

  @NonNull
  public final AppCompatTextView signInFromWebSubTitleTextView;

  @NonNull
  public final AppCompatTextView signInFromWebTitleTextView;

  @NonNull
  public final LinearLayout topArea;

  private FragmentSignInFromWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomArea,
      @NonNull MaterialButton continueToSignInFromWebButton,
      @NonNull AppCompatImageView intuitLogo,
      @NonNull LicenseAndPrivacyBinding signInFromWebLegalPrivacyLayout,
      @NonNull AppCompatImageView signInFromWebLogoImage,
      @NonNull AppCompatTextView signInFromWebSignInWithDifferentAccountTextView,
      @NonNull AppCompatTextView signInFromWebSubTitleTextView,
      @NonNull AppCompatTextView signInFromWebTitleTextView, @NonNull LinearLayout topArea) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.continueToSignInFromWebButton = continueToSignInFromWebButton;
    this.intuitLogo = intuitLogo;
    this.signInFromWebLegalPrivacyLayout = signInFromWebLegalPrivacyLayout;
    this.signInFromWebLogoImage = signInFromWebLogoImage;
    this.signInFromWebSignInWithDifferentAccountTextView = signInFromWebSignInWithDifferentAccountTextView;
    this.signInFromWebSubTitleTextView = signInFromWebSubTitleTextView;
    this.signInFromWebTitleTextView = signInFromWebTitleTextView;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link FragmentSignInFromWebBinding} from the specified
   * {@link LayoutInflater}.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file's hierarchy.
   *
   * @return A new instance of {@link FragmentSignInFromWebBinding} containing the layout's UI
   * elements.
   */
  @NonNull
  public static FragmentSignInFromWebBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates a new instance of {@link FragmentSignInFromWebBinding} from the specified
   * {@link LayoutInflater}.
   * <p>
   * If {@code attachToParent} is {@code true}, then the layout file's hierarchy will be added to
   * that {@code parent} {@link ViewGroup} and returned. If it is {@code false}, then the layout
   * file's hierarchy will be returned without being added to {@code parent}.
   *
   * @param layoutInflater The {@link LayoutInflater} to use to inflate the layout file's hierarchy.
   * @param parent A {@link ViewGroup} to optionally add the layout file's hierarchy to.
   * @param attachToParent Whether to add the layout file's hierarchy to the {@code parent}.
   *
   * @return A new instance of {@link FragmentSignInFromWebBinding} containing the layout's UI
   * elements.
   */
  @NonNull
  public static FragmentSignInFromWebBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters. Passing true here would make
    // inflate return the parent instead of the inflated root, which bind needs.
    View root = layoutInflater.inflate(R.layout.fragment_sign_in_from_web, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Produces a new instance of {@link FragmentSignInFromWebBinding} by binding the layout file's UI
   * elements present in the specified {@code View} hierarchy.
   *
   * @param rootView A {@code View} hierarchy which contains all the necessary UI
   *     elements in the layout file.
   *
   * @return A new instance of {@link FragmentSignInFromWebBinding} containing the layout's UI
   * elements.
   */
  @NonNull
  public static FragmentSignInFromWebBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup exits this block with id set to that view's id. Only the first missing
    // view is reported, and reordering the lookups changes which id appears in the message.
    missingId: {
      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.continueToSignInFromWebButton;
      // The generic result is cast on assignment, so a view with this id of another type throws
      // ClassCastException instead of the missing-view error.
      MaterialButton continueToSignInFromWebButton = ViewBindings.findChildViewById(rootView, id);
      if (continueToSignInFromWebButton == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      // R.id.intuitLogo is also used in the classic sign-in layout. Each lookup searches only
      // below this rootView, so the shared id does not mix the two layouts.
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.signInFromWebLegalPrivacyLayout;
      // The include is found as a plain View and wrapped in its own binding. Its children are
      // reached through signInFromWebLegalPrivacyLayout, not through fields here.
      View signInFromWebLegalPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInFromWebLegalPrivacyLayout == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups. If any later view is missing, it
      // is discarded along with the rest.
      LicenseAndPrivacyBinding binding_signInFromWebLegalPrivacyLayout = LicenseAndPrivacyBinding.bind(signInFromWebLegalPrivacyLayout);

      id = R.id.signInFromWebLogoImage;
      AppCompatImageView signInFromWebLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (signInFromWebLogoImage == null) {
        break missingId;
      }

      id = R.id.signInFromWebSignInWithDifferentAccountTextView;
      AppCompatTextView signInFromWebSignInWithDifferentAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (signInFromWebSignInWithDifferentAccountTextView == null) {
        break missingId;
      }

      id = R.id.signInFromWebSubTitleTextView;
      AppCompatTextView signInFromWebSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (signInFromWebSubTitleTextView == null) {
        break missingId;
      }

      id = R.id.signInFromWebTitleTextView;
      AppCompatTextView signInFromWebTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (signInFromWebTitleTextView == null) {
        break missingId;
      }

      id = R.id.topArea;
      LinearLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      // The root is not among the lookups, so its type is checked only by this cast, after every
      // child was found.
      return new FragmentSignInFromWebBinding((ConstraintLayout) rootView, bottomArea,
          continueToSignInFromWebButton, intuitLogo, binding_signInFromWebLegalPrivacyLayout,
          signInFromWebLogoImage, signInFromWebSignInWithDifferentAccountTextView,
          signInFromWebSubTitleTextView, signInFromWebTitleTextView, topArea);
    }
    // getResourceName gives a "package:type/entry" string that names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
