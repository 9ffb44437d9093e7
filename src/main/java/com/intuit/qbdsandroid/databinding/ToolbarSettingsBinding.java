/*
 * Inflates or binds a layout with a RelativeLayout root holding a back action row and a title.
 * Each inflate path ends in bind, which finds action_back first and toolbarTitle second. bind
 * throws a NullPointerException naming the first id it cannot find, so construction happens only
 * when both children exist.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

/**
 * View binding for the toolbar layout presenting a back action and a title
 */
public final class ToolbarSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionBack;

  @NonNull
  public final TextView toolbarTitle;

  private ToolbarSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionBack, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent, when given, supplies only layout params; with
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.toolbar_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSettingsBinding bind(@NonNull View rootView) {
    // Records which id is being looked up, so the message after the labeled block reports the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.action_back;
      LinearLayout actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        // Skips to the error path without attempting the toolbarTitle lookup.
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Casting throws ClassCastException when the root is not a RelativeLayout.
      return new ToolbarSettingsBinding((RelativeLayout) rootView, actionBack, toolbarTitle);
    }
    // Example: if action_back is found but toolbarTitle is not, id holds R.id.toolbarTitle, and
    // the exception text ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
