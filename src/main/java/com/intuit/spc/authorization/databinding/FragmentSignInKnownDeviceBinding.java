/*
 * Binds the known-device sign-in layout to typed fields. Its LinearLayout root holds a row for the
 * last signed-in user (icon, name, last-accessed text, progress bar and arrow) and a row for using
 * another account. The layout can be inflated on its own, and it is also included in the
 * identifier-first screen, whose bind passes the included view to this class's bind. bind looks up
 * nine children in a fixed order, takes rootLayout by casting the root, and builds the object only
 * when every lookup succeeds. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class FragmentSignInKnownDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot and also exposed as rootLayout. bind's cast requires the root to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView lastSignedInLastAccessedTextView;

  @NonNull
  public final AppCompatImageView lastSignedInUserIconImageView;

  @NonNull
  public final ConstraintLayout lastSignedInUserLayout;

  @NonNull
  public final ProgressBar lastSignedInUserProgressBar;

  @NonNull
  public final AppCompatImageView lastSignedInUserRightArrow;

  @NonNull
  public final AppCompatTextView lastSignedInUsernameTextView;

  @NonNull
  public final AppCompatImageView personSwapIcon;

  /**
   * Same object as rootView. bind sets it by a cast because the root itself has this id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ConstraintLayout useAnotherAccountLayout;

  @NonNull
  public final AppCompatImageView useAnotherAccountRightArrow;

  /**
   * Private, so every instance comes from bind with all its view references non-null.
   */
  private FragmentSignInKnownDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView lastSignedInLastAccessedTextView,
      @NonNull AppCompatImageView lastSignedInUserIconImageView,
      @NonNull ConstraintLayout lastSignedInUserLayout,
      @NonNull ProgressBar lastSignedInUserProgressBar,
      @NonNull AppCompatImageView lastSignedInUserRightArrow,
      @NonNull AppCompatTextView lastSignedInUsernameTextView,
      @NonNull AppCompatImageView personSwapIcon, @NonNull LinearLayout rootLayout,
      @NonNull ConstraintLayout useAnotherAccountLayout,
      @NonNull AppCompatImageView useAnotherAccountRightArrow) {
    this.rootView = rootView;
    this.lastSignedInLastAccessedTextView = lastSignedInLastAccessedTextView;
    this.lastSignedInUserIconImageView = lastSignedInUserIconImageView;
    this.lastSignedInUserLayout = lastSignedInUserLayout;
    this.lastSignedInUserProgressBar = lastSignedInUserProgressBar;
    this.lastSignedInUserRightArrow = lastSignedInUserRightArrow;
    this.lastSignedInUsernameTextView = lastSignedInUsernameTextView;
    this.personSwapIcon = personSwapIcon;
    this.rootLayout = rootLayout;
    this.useAnotherAccountLayout = useAnotherAccountLayout;
    this.useAnotherAccountRightArrow = useAnotherAccountRightArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_sign_in_known_device, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if only personSwapIcon
    // is missing, six lookups succeed, the seventh breaks with id at R.id.personSwapIcon, and the
    // two lookups after it never run.
    missingId: {
      id = R.id.lastSignedInLastAccessedTextView;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      AppCompatTextView lastSignedInLastAccessedTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInLastAccessedTextView == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserIconImageView;
      AppCompatImageView lastSignedInUserIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInUserIconImageView == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserLayout;
      ConstraintLayout lastSignedInUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInUserLayout == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserProgressBar;
      ProgressBar lastSignedInUserProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInUserProgressBar == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserRightArrow;
      AppCompatImageView lastSignedInUserRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInUserRightArrow == null) {
        break missingId;
      }

      id = R.id.lastSignedInUsernameTextView;
      AppCompatTextView lastSignedInUsernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastSignedInUsernameTextView == null) {
        break missingId;
      }

      id = R.id.personSwapIcon;
      AppCompatImageView personSwapIcon = ViewBindings.findChildViewById(rootView, id);
      if (personSwapIcon == null) {
        break missingId;
      }

      // This is a cast rather than a lookup. If rootView is not a LinearLayout, it throws a
      // ClassCastException before the remaining lookups run.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.useAnotherAccountLayout;
      ConstraintLayout useAnotherAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (useAnotherAccountLayout == null) {
        break missingId;
      }

      id = R.id.useAnotherAccountRightArrow;
      AppCompatImageView useAnotherAccountRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (useAnotherAccountRightArrow == null) {
        break missingId;
      }

      return new FragmentSignInKnownDeviceBinding((LinearLayout) rootView,
          lastSignedInLastAccessedTextView, lastSignedInUserIconImageView, lastSignedInUserLayout,
          lastSignedInUserProgressBar, lastSignedInUserRightArrow, lastSignedInUsernameTextView,
          personSwapIcon, rootLayout, useAnotherAccountLayout, useAnotherAccountRightArrow);
    }
    // Resolves the int id to its resource name for the message. An id with no resource entry
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
