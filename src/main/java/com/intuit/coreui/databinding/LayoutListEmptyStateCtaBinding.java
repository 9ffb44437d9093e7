/*
 * Binds the views of the layout_list_empty_state_cta layout: a button, a LinearLayout and a
 * ConstraintLayout container, three text views and two images, all under a ConstraintLayout root.
 * The inflate overloads create the layout and hand its root to bind, and bind can also wrap a root
 * inflated elsewhere. bind looks up the eight children in field order. It returns a binding only
 * when all are found, and otherwise throws a NullPointerException naming the first missing ID.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutListEmptyStateCtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ctaBtn;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final TextView emptyTextHeaderMessage;

  @NonNull
  public final TextView emptyTextViewMessage;

  @NonNull
  public final ConstraintLayout graphicsContainer;

  @NonNull
  public final ImageView ivBeam;

  @NonNull
  public final TextView searchEmptyTextView;

  @NonNull
  public final ImageView txnImgEmptyView;

  /**
   * Private, so every instance comes from bind with all eight views present.
   */
  private LayoutListEmptyStateCtaBinding(@NonNull ConstraintLayout rootView, @NonNull Button ctaBtn,
      @NonNull LinearLayout emptyStateLayout, @NonNull TextView emptyTextHeaderMessage,
      @NonNull TextView emptyTextViewMessage, @NonNull ConstraintLayout graphicsContainer,
      @NonNull ImageView ivBeam, @NonNull TextView searchEmptyTextView,
      @NonNull ImageView txnImgEmptyView) {
    this.rootView = rootView;
    this.ctaBtn = ctaBtn;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyTextHeaderMessage = emptyTextHeaderMessage;
    this.emptyTextViewMessage = emptyTextViewMessage;
    this.graphicsContainer = graphicsContainer;
    this.ivBeam = ivBeam;
    this.searchEmptyTextView = searchEmptyTextView;
    this.txnImgEmptyView = txnImgEmptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListEmptyStateCtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListEmptyStateCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the layout root comes back and goes to bind. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_list_empty_state_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListEmptyStateCtaBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // Resource IDs here are snake_case while the fields are camelCase; for example, R.id.cta_btn
    // fills ctaBtn. The error message uses the resource name, so it shows cta_btn rather than the
    // field name.
    missingId: {
      id = R.id.cta_btn;
      Button ctaBtn = ViewBindings.findChildViewById(rootView, id);
      if (ctaBtn == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.empty_text_header_message;
      TextView emptyTextHeaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextHeaderMessage == null) {
        break missingId;
      }

      id = R.id.empty_text_view_message;
      TextView emptyTextViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextViewMessage == null) {
        break missingId;
      }

      // Found as a descendant of the root, so this is a separate ConstraintLayout from the one
      // getRoot() returns.
      id = R.id.graphicsContainer;
      ConstraintLayout graphicsContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphicsContainer == null) {
        break missingId;
      }

      id = R.id.ivBeam;
      ImageView ivBeam = ViewBindings.findChildViewById(rootView, id);
      if (ivBeam == null) {
        break missingId;
      }

      id = R.id.search_empty_text_view;
      TextView searchEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyTextView == null) {
        break missingId;
      }

      // Last lookup. If only this view is missing, the message names txn_img_empty_view.
      id = R.id.txn_img_empty_view;
      ImageView txnImgEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (txnImgEmptyView == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass, so a missing view is reported ahead of
      // a ClassCastException from a root of the wrong type.
      return new LayoutListEmptyStateCtaBinding((ConstraintLayout) rootView, ctaBtn,
          emptyStateLayout, emptyTextHeaderMessage, emptyTextViewMessage, graphicsContainer, ivBeam,
          searchEmptyTextView, txnImgEmptyView);
    }
    // For example, when ivBeam is the first view missing, the exception message ends with the
    // resource name of R.id.ivBeam, in the form package:id/ivBeam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
