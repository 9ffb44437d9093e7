/*
 * Wraps the passkey challenge layout, whose root must be a ConstraintLayout, and exposes only that
 * root. inflate builds the view tree and hands it to bind, which checks the root and wraps it.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class FragmentChallengePasskeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentChallengePasskeyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengePasskeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengePasskeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so parent only supplies layout parameters.
    // Attaching happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_passkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengePasskeyBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView". A root of another class fails at the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentChallengePasskeyBinding((ConstraintLayout) rootView);
  }
}
