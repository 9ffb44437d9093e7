/*
 * Binds the password update layout's views into typed fields, including a CreatePasswordView and a
 * continue button. The layout is built by inflate and passed to bind, which resolves each required
 * child by id. bind either returns a binding holding all of them or throws with the resource name
 * of the first missing one. The root must be a LinearLayout and is also exposed as
 * updatePasswordLayout.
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

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

public final class FragmentChallengeUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Same object as rootView, taken from the root by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout updatePasswordLayout;

  private FragmentChallengeUpdatePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull CreatePasswordView createPasswordView,
      @NonNull AppCompatImageView intuitLogo, @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatTextView titleTextView, @NonNull LinearLayout updatePasswordLayout) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.createPasswordView = createPasswordView;
    this.intuitLogo = intuitLogo;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
    this.updatePasswordLayout = updatePasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout parameters. attachToParent true
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_challenge_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup assigns id first and breaks out of this labeled block on a null result, so the
    // throw after the block names the view that was absent. The order is continueButton,
    // createPasswordView, the logo, messageTextView, titleTextView. Only the first missing one is
    // reported.
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.createPasswordView;
      // Assigned to CreatePasswordView, so a view with this id of another class throws
      // ClassCastException instead of the missing-id error.
      CreatePasswordView createPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed. A root of the wrong class is
      // therefore reported last, with ClassCastException.
      LinearLayout updatePasswordLayout = (LinearLayout) rootView;

      return new FragmentChallengeUpdatePasswordBinding((LinearLayout) rootView, continueButton,
          createPasswordView, intuitLogo, messageTextView, titleTextView, updatePasswordLayout);
    }
    // For example, if messageTextView is absent, id is R.id.messageTextView and the message ends
    // with a name of the form package:id/messageTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
