/*
 * Binds the screen that offers biometric sign-in to typed fields: an icon, text views, a bottom
 * container and a button. inflate builds the tree from the layout resource and passes it to bind.
 * bind resolves each required child by id and throws, naming the first one missing. The root must
 * be a ConstraintLayout and is exposed both through getRoot() and as container. The layout ids are
 * snake_case while the fields are camelCase, so error messages use the former.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

public final class FragmentChallengeSuggestFidoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView biometricIcon;

  @NonNull
  public final LinearLayout bottomArea;

  /**
   * Same object as rootView, filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView inactivityTextView;

  @NonNull
  public final AppCompatTextView maybeLaterTextView;

  @NonNull
  public final AppCompatTextView protectTheAppTextView;

  @NonNull
  public final MaterialButton useBiometricButton;

  private FragmentChallengeSuggestFidoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView biometricIcon, @NonNull LinearLayout bottomArea,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView inactivityTextView,
      @NonNull AppCompatTextView maybeLaterTextView, @NonNull AppCompatTextView protectTheAppTextView,
      @NonNull MaterialButton useBiometricButton) {
    this.rootView = rootView;
    this.biometricIcon = biometricIcon;
    this.bottomArea = bottomArea;
    this.container = container;
    this.inactivityTextView = inactivityTextView;
    this.maybeLaterTextView = maybeLaterTextView;
    this.protectTheAppTextView = protectTheAppTextView;
    this.useBiometricButton = useBiometricButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout parameters. The addView
    // below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_suggest_fido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id first, so breaking out of this block on a null result leaves id
    // naming the missing view for the throw below. The checks run in a fixed order, so the
    // earliest absent view in that order is the one reported.
    missingId: {
      id = R.id.biometric_icon;
      AppCompatImageView biometricIcon = ViewBindings.findChildViewById(rootView, id);
      if (biometricIcon == null) {
        break missingId;
      }

      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      // The root cast comes after the biometric_icon and bottomArea lookups. A wrong root class is
      // therefore only detected once both of those are found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.inactivity_text_view;
      AppCompatTextView inactivityTextView = ViewBindings.findChildViewById(rootView, id);
      if (inactivityTextView == null) {
        break missingId;
      }

      id = R.id.maybe_later_text_view;
      AppCompatTextView maybeLaterTextView = ViewBindings.findChildViewById(rootView, id);
      if (maybeLaterTextView == null) {
        break missingId;
      }

      id = R.id.protect_the_app_text_view;
      AppCompatTextView protectTheAppTextView = ViewBindings.findChildViewById(rootView, id);
      if (protectTheAppTextView == null) {
        break missingId;
      }

      id = R.id.use_biometric_button;
      // The result is cast to MaterialButton on assignment, so a view with this id but another
      // class throws ClassCastException rather than the missing-id error.
      MaterialButton useBiometricButton = ViewBindings.findChildViewById(rootView, id);
      if (useBiometricButton == null) {
        break missingId;
      }

      return new FragmentChallengeSuggestFidoBinding((ConstraintLayout) rootView, biometricIcon,
          bottomArea, container, inactivityTextView, maybeLaterTextView, protectTheAppTextView,
          useBiometricButton);
    }
    // The reported name is the resource id, not the field name. For example, a missing
    // useBiometricButton produces a message ending with a name of the form
    // package:id/use_biometric_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
