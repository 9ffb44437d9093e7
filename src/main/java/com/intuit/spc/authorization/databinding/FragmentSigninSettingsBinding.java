/*
 * Binds the sign-in settings layout to typed fields. Its LinearLayout root holds a biometric
 * switch, a screen-lock switch, and a lock-duration row with a label and a spinner. inflate
 * creates the tree detached, adds it to the parent on request, and passes the root to bind. bind
 * finds the five children in order and returns a binding only when all exist. Otherwise it throws
 * a NullPointerException with the first missing id's resource name.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class FragmentSigninSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view, so the layout's root must be a LinearLayout.
   * Unlike the other bindings here, this class has no rootLayout field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat biometricSwitch;

  @NonNull
  public final AppCompatTextView lockDurationLabelTextView;

  @NonNull
  public final LinearLayout lockDurationSettingLayout;

  @NonNull
  public final Spinner lockDurationSpinner;

  @NonNull
  public final SwitchCompat screenLockSwitch;

  /**
   * Private, so bind is the sole caller and passes only non-null views.
   */
  private FragmentSigninSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat biometricSwitch, @NonNull AppCompatTextView lockDurationLabelTextView,
      @NonNull LinearLayout lockDurationSettingLayout, @NonNull Spinner lockDurationSpinner,
      @NonNull SwitchCompat screenLockSwitch) {
    this.rootView = rootView;
    this.biometricSwitch = biometricSwitch;
    this.lockDurationLabelTextView = lockDurationLabelTextView;
    this.lockDurationSettingLayout = lockDurationSettingLayout;
    this.lockDurationSpinner = lockDurationSpinner;
    this.screenLockSwitch = screenLockSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the inflated root rather than the parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.fragment_signin_settings, parent, false);
    // Passing true for attachToParent needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // If biometricSwitch is found but lockDurationLabelTextView is not, the block exits with id at
    // R.id.lockDurationLabelTextView and the three later lookups are skipped.
    missingId: {
      id = R.id.biometricSwitch;
      SwitchCompat biometricSwitch = ViewBindings.findChildViewById(rootView, id);
      if (biometricSwitch == null) {
        break missingId;
      }

      id = R.id.lockDurationLabelTextView;
      AppCompatTextView lockDurationLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (lockDurationLabelTextView == null) {
        break missingId;
      }

      id = R.id.lockDurationSettingLayout;
      LinearLayout lockDurationSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockDurationSettingLayout == null) {
        break missingId;
      }

      id = R.id.lockDurationSpinner;
      Spinner lockDurationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (lockDurationSpinner == null) {
        break missingId;
      }

      id = R.id.screenLockSwitch;
      SwitchCompat screenLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (screenLockSwitch == null) {
        break missingId;
      }

      return new FragmentSigninSettingsBinding((LinearLayout) rootView, biometricSwitch,
          lockDurationLabelTextView, lockDurationSettingLayout, lockDurationSpinner,
          screenLockSwitch);
    }
    // getResourceName supplies a readable name for the message. It throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
