/*
 * Wraps the test_create_password_activity layout, a LinearLayout root holding a
 * CreatePasswordView, in a typed holder. inflate creates the tree, optionally attaches it to
 * parent, and calls bind. bind requires the create_password_View child and exposes the root under
 * two fields.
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
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

/**
 * A view binding class for the test_create_password_activity layout.
 */
public final class TestCreatePasswordActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CreatePasswordView createPasswordView;

  /**
   * Same object as rootView, obtained by casting rather than by a lookup, so it can never be
   * reported missing.
   */
  @NonNull
  public final LinearLayout testRoot;

  private TestCreatePasswordActivityBinding(@NonNull LinearLayout rootView,
      @NonNull CreatePasswordView createPasswordView, @NonNull LinearLayout testRoot) {
    this.rootView = rootView;
    this.createPasswordView = createPasswordView;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestCreatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestCreatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_create_password_activity, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; the child check in bind runs only
      // after this attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestCreatePasswordActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw, with id left at
    // R.id.create_password_View.
    missingId: {
      id = R.id.create_password_View;
      CreatePasswordView createPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (createPasswordView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, after the child lookup
      // has already succeeded.
      LinearLayout testRoot = (LinearLayout) rootView;

      return new TestCreatePasswordActivityBinding((LinearLayout) rootView, createPasswordView,
          testRoot);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
