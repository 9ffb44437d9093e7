/*
 * Gives typed access to the fragment_account_info_bottom_sheet layout. Its ConstraintLayout root
 * holds a redirection link text view, a sign-out button and three account panel text views: avatar
 * initial, primary and secondary. Callers inflate or bind once and then read the final fields.
 * bind checks all five children in field order before constructing anything, so an instance never
 * holds a null view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

@SuppressWarnings("all")
public final class FragmentAccountInfoBottomSheetBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which returns the same ConstraintLayout on
   * every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView accountInfoBottomSheetRedirectionLinkTextView;

  /**
   * Declared as a Button, so the view under this ID must be a Button or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button accountInfoBottomSheetSignOutButton;

  @NonNull
  public final AppCompatTextView accountInfoPanelAvatarInitialTextView;

  @NonNull
  public final AppCompatTextView accountInfoPanelPrimaryTextView;

  @NonNull
  public final AppCompatTextView accountInfoPanelSecondaryTextView;

  private FragmentAccountInfoBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView accountInfoBottomSheetRedirectionLinkTextView,
      @NonNull Button accountInfoBottomSheetSignOutButton,
      @NonNull AppCompatTextView accountInfoPanelAvatarInitialTextView,
      @NonNull AppCompatTextView accountInfoPanelPrimaryTextView,
      @NonNull AppCompatTextView accountInfoPanelSecondaryTextView) {
    this.rootView = rootView;
    this.accountInfoBottomSheetRedirectionLinkTextView = accountInfoBottomSheetRedirectionLinkTextView;
    this.accountInfoBottomSheetSignOutButton = accountInfoBottomSheetSignOutButton;
    this.accountInfoPanelAvatarInitialTextView = accountInfoPanelAvatarInitialTextView;
    this.accountInfoPanelPrimaryTextView = accountInfoPanelPrimaryTextView;
    this.accountInfoPanelSecondaryTextView = accountInfoPanelSecondaryTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent and no attachment, so the returned root is detached and has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. When it is true, the root is added by hand,
    // so the inflater still returns the layout root that bind expects. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_account_info_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountInfoBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup stores its ID in id first, and a missing view breaks out of the labeled block
      // with id naming it. For example, a layout without the sign-out button reports
      // accountInfoBottomSheetSignOutButton, even if later views are also missing.
      id = R.id.accountInfoBottomSheetRedirectionLinkTextView;
      AppCompatTextView accountInfoBottomSheetRedirectionLinkTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBottomSheetRedirectionLinkTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoBottomSheetSignOutButton;
      Button accountInfoBottomSheetSignOutButton = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoBottomSheetSignOutButton == null) {
        break missingId;
      }

      id = R.id.accountInfoPanelAvatarInitialTextView;
      AppCompatTextView accountInfoPanelAvatarInitialTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoPanelAvatarInitialTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoPanelPrimaryTextView;
      AppCompatTextView accountInfoPanelPrimaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoPanelPrimaryTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoPanelSecondaryTextView;
      AppCompatTextView accountInfoPanelSecondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoPanelSecondaryTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentAccountInfoBottomSheetBinding((ConstraintLayout) rootView,
          accountInfoBottomSheetRedirectionLinkTextView, accountInfoBottomSheetSignOutButton,
          accountInfoPanelAvatarInitialTextView, accountInfoPanelPrimaryTextView,
          accountInfoPanelSecondaryTextView);
    }
    // The local missingId shares its name with the block label, which Java allows because labels
    // and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
