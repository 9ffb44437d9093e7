/*
 * Holds the nnl_try_fido_layout root LinearLayout plus declineButton, tryFidoButton and two text
 * views. Both inflate overloads delegate to bind, which resolves the four children in order and
 * throws NullPointerException naming the first one absent. Every public field is therefore
 * non-null on a returned instance. The ID decline_button is an ImageView here but a RelativeLayout
 * in the confirmation layout, so its type depends on which binding resolves it.
 */
package com.dorrotro.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.common.R;

public final class NnlTryFidoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView declineButton;

  @NonNull
  public final Button tryFidoButton;

  @NonNull
  public final TextView tryFidoSubTitle;

  @NonNull
  public final TextView tryFidoTitle;

  private NnlTryFidoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView declineButton, @NonNull Button tryFidoButton,
      @NonNull TextView tryFidoSubTitle, @NonNull TextView tryFidoTitle) {
    this.rootView = rootView;
    this.declineButton = declineButton;
    this.tryFidoButton = tryFidoButton;
    this.tryFidoSubTitle = tryFidoSubTitle;
    this.tryFidoTitle = tryFidoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlTryFidoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlTryFidoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs only the root's layout params; addView attaches when requested, so bind
    // always gets the layout root.
    View root = inflater.inflate(R.layout.nnl_try_fido_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlTryFidoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the missing view's ID. For example,
    // with try_fido_button absent, the checks stop there and the message names that view even if
    // later views are missing too.
    missingId: {
      id = R.id.decline_button;
      ImageView declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.try_fido_button;
      Button tryFidoButton = ViewBindings.findChildViewById(rootView, id);
      if (tryFidoButton == null) {
        break missingId;
      }

      id = R.id.try_fido_sub_title;
      TextView tryFidoSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tryFidoSubTitle == null) {
        break missingId;
      }

      id = R.id.try_fido_title;
      TextView tryFidoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tryFidoTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new NnlTryFidoLayoutBinding((LinearLayout) rootView, declineButton, tryFidoButton,
          tryFidoSubTitle, tryFidoTitle);
    }
    // The numeric ID becomes its package:type/entry name so the exception identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
