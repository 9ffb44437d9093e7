/*
 * Binds the phone proofing layout's views into typed public fields so callers can reach them
 * without their own lookups. inflate builds the tree from the layout resource and passes it to
 * bind. bind resolves each required child by id, then either returns a binding holding all of them
 * or throws, naming the first id it could not find. The root must be a LinearLayout and also
 * serves as challengeRootLayout.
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

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class FragmentChallengePhoneProofingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by looking up an id.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final AppCompatTextView phoneProofingFineprintTV;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengePhoneProofingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull MaterialButton continueButton,
      @NonNull AppCompatTextView descriptionTextView, @NonNull PhoneInputView phoneInputView,
      @NonNull AppCompatTextView phoneProofingFineprintTV, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.descriptionTextView = descriptionTextView;
    this.phoneInputView = phoneInputView;
    this.phoneProofingFineprintTV = phoneProofingFineprintTV;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must put getRoot() into a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters. The addView
    // below does the attaching, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_phone_proofing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching and breaks out of this labeled block on a null result.
    // The code after the block therefore runs only on failure, with id naming the missing view.
    // Lookups run in a fixed order, so if two views are absent the earlier one is reported.
    missingId: {
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      // The result is cast to the declared type on assignment, so a view with this id but another
      // class throws ClassCastException instead of reaching the missing-id path.
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.phone_proofing_fineprint_TV;
      AppCompatTextView phoneProofingFineprintTV = ViewBindings.findChildViewById(rootView, id);
      if (phoneProofingFineprintTV == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengePhoneProofingBinding((LinearLayout) rootView, challengeRootLayout,
          continueButton, descriptionTextView, phoneInputView, phoneProofingFineprintTV,
          titleTextView);
    }
    // For example, if descriptionTextView is absent, id still holds R.id.descriptionTextView. The
    // message then ends with a resource name of the form package:id/descriptionTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
