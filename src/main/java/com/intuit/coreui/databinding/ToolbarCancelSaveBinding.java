package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

/**
 * View binding for the toolbar layout displaying a cancel action and a done action
 */
public final class ToolbarCancelSaveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionCancel;

  @NonNull
  public final LinearLayout actionDone;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvActionDone;

  private ToolbarCancelSaveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionCancel, @NonNull LinearLayout actionDone,
      @NonNull ImageView cancel, @NonNull TextView toolbarTitle, @NonNull TextView tvActionDone) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionDone = actionDone;
    this.cancel = cancel;
    this.toolbarTitle = toolbarTitle;
    this.tvActionDone = tvActionDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCancelSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCancelSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.toolbar_cancel_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCancelSaveBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so the exception below names the first required view that
    // was not found. Lookups stop at that view.
    int id;
    missingId: {
      id = R.id.action_cancel;
      LinearLayout actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_done;
      LinearLayout actionDone = ViewBindings.findChildViewById(rootView, id);
      if (actionDone == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvActionDone;
      TextView tvActionDone = ViewBindings.findChildViewById(rootView, id);
      if (tvActionDone == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ToolbarCancelSaveBinding((RelativeLayout) rootView, actionCancel, actionDone,
          cancel, toolbarTitle, tvActionDone);
    }
    // The numeric id is resolved to its resource name so the message identifies the layout child
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
