/*
 * Wraps the test_empty_activity layout, whose root is a LinearLayout with no required children, in
 * a typed holder. inflate creates the tree and optionally attaches it; bind only checks and casts
 * the root.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

/**
 * A view binding class for the test_empty_activity layout.
 */
public final class TestEmptyActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under its own name.
   */
  @NonNull
  public final LinearLayout testRoot;

  private TestEmptyActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout testRoot) {
    this.rootView = rootView;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestEmptyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestEmptyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_empty_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestEmptyActivityBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missingId path. This check is what stops a null root,
    // since casting null succeeds and would pass null into the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout testRoot = (LinearLayout) rootView;

    return new TestEmptyActivityBinding((LinearLayout) rootView, testRoot);
  }
}
