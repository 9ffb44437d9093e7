/*
 * Binds the challenge options list layout, whose root is a LinearLayout, to typed fields. inflate
 * builds the view tree and passes it to bind, which looks up four child views by id, takes the
 * root itself as challengeRootLayout, and builds the binding only when every lookup succeeds.
 * Otherwise it throws a NullPointerException naming the first missing view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.challengelist.ChallengeListView;

public final class FragmentChallengeOptionsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChallengeListView challengeListView;

  /**
   * Same object as rootView, filled in by casting the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengeOptionsListBinding(@NonNull LinearLayout rootView,
      @NonNull ChallengeListView challengeListView, @NonNull LinearLayout challengeRootLayout,
      @NonNull AppCompatTextView descriptionTextView, @NonNull AppCompatImageView intuitLogo,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.challengeListView = challengeListView;
    this.challengeRootLayout = challengeRootLayout;
    this.descriptionTextView = descriptionTextView;
    this.intuitLogo = intuitLogo;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeOptionsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeOptionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never lets the inflater attach; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_challenge_options_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks challengeListView, descriptionTextView, intuitLogo and titleTextView in that order; if
   * both descriptionTextView and titleTextView are absent, the error names descriptionTextView.
   */
  @NonNull
  public static FragmentChallengeOptionsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.challengeListView;
      ChallengeListView challengeListView = ViewBindings.findChildViewById(rootView, id);
      if (challengeListView == null) {
        break missingId;
      }

      // A child search would not match the root itself, so the root is cast; a non-LinearLayout
      // root throws ClassCastException here.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeOptionsListBinding((LinearLayout) rootView, challengeListView,
          challengeRootLayout, descriptionTextView, intuitLogo, titleTextView);
    }
    // Reached only through a break, with id holding the first failed lookup's id, which
    // getResourceName turns into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
