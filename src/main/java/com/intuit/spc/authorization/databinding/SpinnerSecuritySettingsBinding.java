/*
 * Connects the spinner_security_settings layout, a LinearLayout root holding one text view, to a
 * typed holder. inflate builds the tree and passes it to bind, which requires the
 * spinnerItemTextView child or throws a NullPointerException naming its id.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class SpinnerSecuritySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerItemTextView;

  private SpinnerSecuritySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerItemTextView) {
    this.rootView = rootView;
    this.spinnerItemTextView = spinnerItemTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters for the root; attaching is the separate step
    // below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_security_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labeled block; the failure is handled inline, converting
    // the id to its resource name for the message.
    int id = R.id.spinnerItemTextView;
    TextView spinnerItemTextView = ViewBindings.findChildViewById(rootView, id);
    if (spinnerItemTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, or this cast throws a ClassCastException.
    return new SpinnerSecuritySettingsBinding((LinearLayout) rootView, spinnerItemTextView);
  }
}
