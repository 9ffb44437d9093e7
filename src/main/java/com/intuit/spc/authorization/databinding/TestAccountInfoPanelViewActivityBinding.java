/*
 * Wraps the test_account_info_panel_view_activity layout, whose LinearLayout root contains an
 * AccountInfoPanelView, in a typed holder. inflate creates the tree from the resource, attaches it
 * to parent only when asked, then calls bind. bind looks up the panel by id and either returns the
 * holder or throws a NullPointerException naming the missing id.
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

import com.intuit.identity.accountinfo.AccountInfoPanelView;
import com.intuit.spc.authorization.R;

/**
 * A view binding class for the test_account_info_panel_view_activity layout.
 */
public final class TestAccountInfoPanelViewActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountInfoPanelView accountInfoPanelView;

  private TestAccountInfoPanelViewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AccountInfoPanelView accountInfoPanelView) {
    this.rootView = rootView;
    this.accountInfoPanelView = accountInfoPanelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestAccountInfoPanelViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestAccountInfoPanelViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is required when attachToParent is true, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.test_account_info_panel_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestAccountInfoPanelViewActivityBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup still uses the labeled-block exit: a null result breaks to the throw below
    // and skips construction.
    missingId: {
      id = R.id.accountInfoPanelView;
      AccountInfoPanelView accountInfoPanelView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoPanelView == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a LinearLayout; any other type
      // throws a ClassCastException.
      return new TestAccountInfoPanelViewActivityBinding((LinearLayout) rootView,
          accountInfoPanelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
