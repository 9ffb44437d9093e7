/*
 * Binds the password-creation layout: two TextInputLayout fields, two TypeFacedEditText fields and
 * a LinearLayout for password rules, all beneath a LinearLayout root. inflate creates the layout
 * and hands its root to bind. bind resolves all five children by ID and creates the instance only
 * when every one is found. Otherwise it names the first missing ID, in lookup order, in a
 * NullPointerException.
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

import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;

public final class CreatePasswordViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each password entry has two fields, a TypeFacedEditText and a TextInputLayout. They are
   * separate lookups, so either one can be missing on its own.
   */
  @NonNull
  public final TypeFacedEditText confirmPasswordEditText;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputLayout passwordEditLayout;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  /**
   * A plain LinearLayout found by ID; nothing in this class adds to it or reads from it.
   */
  @NonNull
  public final LinearLayout passwordRulesLayout;

  private CreatePasswordViewBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedEditText confirmPasswordEditText,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextInputLayout passwordEditLayout,
      @NonNull TypeFacedEditText passwordEditText, @NonNull LinearLayout passwordRulesLayout) {
    this.rootView = rootView;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.passwordEditLayout = passwordEditLayout;
    this.passwordEditText = passwordEditText;
    this.passwordRulesLayout = passwordRulesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; the root is added to parent below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.create_password_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePasswordViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The confirm field is looked up before the primary password field, so if the layout lacks
      // both edit texts, the error names confirm_password_edit_text.
      id = R.id.confirm_password_edit_text;
      TypeFacedEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      // The field name drops the mixed casing of this ID. Any search for the view by its ID must
      // use confirmPassword_Layout exactly as written.
      id = R.id.confirmPassword_Layout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_layout;
      TextInputLayout passwordEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TypeFacedEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordRulesLayout;
      LinearLayout passwordRulesLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordRulesLayout == null) {
        break missingId;
      }

      // The cast of rootView is checked only here, after all five lookups have succeeded; a
      // non-LinearLayout root gives a ClassCastException.
      return new CreatePasswordViewBinding((LinearLayout) rootView, confirmPasswordEditText,
          confirmPasswordLayout, passwordEditLayout, passwordEditText, passwordRulesLayout);
    }
    // Reached only through a break, so id holds the ID of the first view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
