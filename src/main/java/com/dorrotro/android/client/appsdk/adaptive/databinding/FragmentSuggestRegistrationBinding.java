/*
 * Binds the fragment_suggest_registration layout: a RelativeLayout root holding two Buttons and a
 * LinearLayout. inflate creates the tree and hands the root to bind, which looks up btn_cancel,
 * cb_neverask and ll_suggest_methods by ID and throws NullPointerException naming the first one
 * not found. The root itself is exposed twice, through getRoot and as llSuggestLayout.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class FragmentSuggestRegistrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Declared as Button, so any Button subclass in the layout under this ID also binds here.
   */
  @NonNull
  public final Button cbNeverask;

  /**
   * The same object as rootView, reachable under this name as a public field.
   */
  @NonNull
  public final RelativeLayout llSuggestLayout;

  @NonNull
  public final LinearLayout llSuggestMethods;

  private FragmentSuggestRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancel, @NonNull Button cbNeverask, @NonNull RelativeLayout llSuggestLayout,
      @NonNull LinearLayout llSuggestMethods) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.cbNeverask = cbNeverask;
    this.llSuggestLayout = llSuggestLayout;
    this.llSuggestMethods = llSuggestMethods;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_suggest_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestRegistrationBinding bind(@NonNull View rootView) {
    // Look up each required child view; leave the block on the first one that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cb_neverask;
      Button cbNeverask = ViewBindings.findChildViewById(rootView, id);
      if (cbNeverask == null) {
        break missingId;
      }

      // No lookup here because this view is the root, so it cannot be missing and it leaves id
      // unchanged; a later failure still reports ll_suggest_methods.
      RelativeLayout llSuggestLayout = (RelativeLayout) rootView;

      id = R.id.ll_suggest_methods;
      LinearLayout llSuggestMethods = ViewBindings.findChildViewById(rootView, id);
      if (llSuggestMethods == null) {
        break missingId;
      }

      return new FragmentSuggestRegistrationBinding((RelativeLayout) rootView, btnCancel,
          cbNeverask, llSuggestLayout, llSuggestMethods);
    }
    // id is the ID whose lookup failed; it is never the root's ID, since the root is not looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
