/*
 * Binds the update-password layout: a LinearLayout root with a password-entry view, a logo, title
 * and message texts, and skip and update buttons. inflate builds the tree and hands its root to
 * bind. bind looks up the six children in order, then reuses the root itself as
 * updatePasswordLayout. A missing child stops the lookups at that id and throws a
 * NullPointerException with its resource name.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

public final class FragmentIdfUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A project-specific view type; bind only checks that a view with this id exists and casts it to
   * this class.
   */
  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatTextView messageTextView;

  /**
   * Both actions are MaterialButton fields and both are required, so a layout variant lacking
   * either one makes bind throw.
   */
  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final MaterialButton updatePasswordButton;

  /**
   * Not a separate child: it is the same object as rootView, assigned by casting the root in bind.
   */
  @NonNull
  public final LinearLayout updatePasswordLayout;

  private FragmentIdfUpdatePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull CreatePasswordView createPasswordView, @NonNull AppCompatImageView intuitLogo,
      @NonNull AppCompatTextView messageTextView, @NonNull MaterialButton skipButton,
      @NonNull AppCompatTextView titleTextView, @NonNull MaterialButton updatePasswordButton,
      @NonNull LinearLayout updatePasswordLayout) {
    this.rootView = rootView;
    this.createPasswordView = createPasswordView;
    this.intuitLogo = intuitLogo;
    this.messageTextView = messageTextView;
    this.skipButton = skipButton;
    this.titleTextView = titleTextView;
    this.updatePasswordButton = updatePasswordButton;
    this.updatePasswordLayout = updatePasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root is returned without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_idf_update_password, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding bind(@NonNull View rootView) {
    // Records the id of each lookup before it runs, for the failure message.
    int id;
    // A null lookup breaks out of this labelled block and skips straight to the exception.
    missingId: {
      id = R.id.createPasswordView;
      CreatePasswordView createPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.updatePasswordButton;
      MaterialButton updatePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordButton == null) {
        break missingId;
      }

      // The root cast comes after the child lookups, so a root of the wrong type fails with
      // ClassCastException only once all six children were found.
      LinearLayout updatePasswordLayout = (LinearLayout) rootView;

      // Reached only when all six lookups succeed; rootView is passed both as the root and,
      // through the earlier cast, as updatePasswordLayout.
      return new FragmentIdfUpdatePasswordBinding((LinearLayout) rootView, createPasswordView,
          intuitLogo, messageTextView, skipButton, titleTextView, updatePasswordButton,
          updatePasswordLayout);
    }
    // For example, if messageTextView is absent, two lookups succeed and the third leaves
    // R.id.messageTextView in id. That id's resource name is reported, and the root cast is never
    // reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
