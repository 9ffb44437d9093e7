/*
 * Wraps the test_phone_input_activity layout, a LinearLayout root holding a PhoneInputView, in a
 * typed holder. inflate creates the tree from the resource, attaches it to parent only when
 * attachToParent is true, and calls bind. bind requires the phone_input_view child and exposes the
 * root as both rootView and testRoot.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

/**
 * A view binding class for the test_phone_input_activity layout.
 */
public final class TestPhoneInputActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final LinearLayout testRoot;

  private TestPhoneInputActivityBinding(@NonNull LinearLayout rootView,
      @NonNull PhoneInputView phoneInputView, @NonNull LinearLayout testRoot) {
    this.rootView = rootView;
    this.phoneInputView = phoneInputView;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestPhoneInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestPhoneInputActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only shapes the root's layout parameters here. Attaching happens in the
    // next step, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.test_phone_input_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestPhoneInputActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw below with id still set to R.id.phone_input_view, so the
    // message names that view.
    missingId: {
      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      // The root is reused as testRoot by casting; a root of another type throws a
      // ClassCastException.
      LinearLayout testRoot = (LinearLayout) rootView;

      return new TestPhoneInputActivityBinding((LinearLayout) rootView, phoneInputView, testRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
