/*
 * Wraps the fragment_adaptive_register layout, whose LinearLayout root is also exposed as llTop.
 * bind does no child lookups, so it fails only on a null root or a root that is not a
 * LinearLayout.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class FragmentAdaptiveRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as the root, not to a child of it.
   */
  @NonNull
  public final LinearLayout llTop;

  private FragmentAdaptiveRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTop) {
    this.rootView = rootView;
    this.llTop = llTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdaptiveRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdaptiveRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_adaptive_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdaptiveRegisterBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would pass the casts below
    // and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llTop is the root view itself, so no lookup is done and nothing can be reported missing.
    LinearLayout llTop = (LinearLayout) rootView;

    return new FragmentAdaptiveRegisterBinding((LinearLayout) rootView, llTop);
  }
}
