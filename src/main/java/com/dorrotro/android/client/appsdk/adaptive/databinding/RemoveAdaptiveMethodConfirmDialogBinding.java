/*
 * Binds the remove_adaptive_method_confirm_dialog layout, exposing its LinearLayout root, a cancel
 * and a confirm button and two text views. The inflate overloads create the tree and pass its root
 * to bind, which can also take a root inflated elsewhere. bind looks up btn_cancel, btn_confirm,
 * message and method_data in that order and builds the object only when all four exist; otherwise
 * it throws with the resource name of the first one missing.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

/**
 * Holds five final references fixed at construction, all into one view tree; binding a different
 * tree means calling bind again for a new instance.
 */
public final class RemoveAdaptiveMethodConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView methodData;

  private RemoveAdaptiveMethodConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull TextView message,
      @NonNull TextView methodData) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.message = message;
    this.methodData = methodData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoveAdaptiveMethodConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoveAdaptiveMethodConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the returned view is the layout root; addView below handles attachment
    // when requested, and bind sees the root either way.
    View root = inflater.inflate(R.layout.remove_adaptive_method_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveAdaptiveMethodConfirmDialogBinding bind(@NonNull View rootView) {
    // Look up each required child view; leave the block on the first one that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // A view with ID message that is not a TextView fails at this assignment with
      // ClassCastException, not with the missing-view exception.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.method_data;
      TextView methodData = ViewBindings.findChildViewById(rootView, id);
      if (methodData == null) {
        break missingId;
      }

      return new RemoveAdaptiveMethodConfirmDialogBinding((LinearLayout) rootView, btnCancel,
          btnConfirm, message, methodData);
    }
    // For example, when btn_cancel and btn_confirm resolve but message does not, id is
    // R.id.message and the exception text ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
