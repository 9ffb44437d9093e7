/*
 * Keeps the confirmation layout's LinearLayout root and nine child views in one holder, so callers
 * reach two button areas, three images and four texts through fields instead of repeated lookups.
 * Both inflate overloads load the layout and pass its root to bind. bind can also be used on a
 * view that was inflated elsewhere. It resolves the children in a fixed order and throws on the
 * first one that is absent.
 */
package com.dorrotro.android.common.databinding;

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

import com.dorrotro.android.common.R;

public final class NnlConfirmationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout authorizeButton;

  @NonNull
  public final RelativeLayout declineButton;

  @NonNull
  public final ImageView imageContent;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final ImageView ivConfirmStart;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAuthorizeText;

  @NonNull
  public final TextView tvCancelText;

  /**
   * Private, so instances come only from bind, after every child view has been checked non-null.
   */
  private NnlConfirmationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout authorizeButton, @NonNull RelativeLayout declineButton,
      @NonNull ImageView imageContent, @NonNull ImageView ivConfirm,
      @NonNull ImageView ivConfirmStart, @NonNull TextView subTitle, @NonNull TextView title,
      @NonNull TextView tvAuthorizeText, @NonNull TextView tvCancelText) {
    this.rootView = rootView;
    this.authorizeButton = authorizeButton;
    this.declineButton = declineButton;
    this.imageContent = imageContent;
    this.ivConfirm = ivConfirm;
    this.ivConfirmStart = ivConfirmStart;
    this.subTitle = subTitle;
    this.title = title;
    this.tvAuthorizeText = tvAuthorizeText;
    this.tvCancelText = tvCancelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlConfirmationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlConfirmationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from parent. It also keeps the returned view the layout root rather than parent. addView
    // then attaches that same root.
    View root = inflater.inflate(R.layout.nnl_confirmation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlConfirmationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks straight to the error path below. id always holds the last ID
    // tried, so the message names the view that was missing. Lookups run in this order, so if the
    // authorize and decline buttons are both absent, only authorize_button is reported.
    missingId: {
      id = R.id.authorize_button;
      // findChildViewById returns null when no view beneath rootView carries this ID.
      RelativeLayout authorizeButton = ViewBindings.findChildViewById(rootView, id);
      if (authorizeButton == null) {
        break missingId;
      }

      id = R.id.decline_button;
      RelativeLayout declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.image_content;
      ImageView imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.iv_confirm_start;
      ImageView ivConfirmStart = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmStart == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_authorize_text;
      TextView tvAuthorizeText = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizeText == null) {
        break missingId;
      }

      id = R.id.tv_cancel_text;
      TextView tvCancelText = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new NnlConfirmationLayoutBinding((LinearLayout) rootView, authorizeButton,
          declineButton, imageContent, ivConfirm, ivConfirmStart, subTitle, title, tvAuthorizeText,
          tvCancelText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
