/*
 * Wraps the layout_list_empty_state_cta layout in a holder with typed fields. The layout has a
 * ConstraintLayout root with a call-to-action Button, a LinearLayout, three TextViews, two
 * ImageViews and a nested ConstraintLayout. Callers inflate it through an inflate overload or hand
 * an existing root to bind, and both paths end in bind. bind resolves all eight children by id in
 * a fixed order and fails on the first one that is absent.
 */
package com.intuit.qbdsandroid.databinding;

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

import com.intuit.qbdsandroid.R;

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

  /**
   * Unlike the root containers in the sibling bindings, this is a separate nested layout found by
   * its own id, not the root.
   */
  @NonNull
  public final ConstraintLayout graphicsContainer;

  @NonNull
  public final ImageView ivBeam;

  @NonNull
  public final TextView searchEmptyTextView;

  @NonNull
  public final ImageView txnImgEmptyView;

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
    // Produces a detached root without layout params from any container. Use the three-argument
    // form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListEmptyStateCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attachToRoot false yields layout params that match parent
    // while leaving attachment to the addView call. attachToParent true with a null parent fails
    // at that call.
    View root = inflater.inflate(R.layout.layout_list_empty_state_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListEmptyStateCtaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run in the order the fields are declared, and each overwrites id first so the
      // label block exits with the failing one. For example, if every view up to ivBeam is found
      // but search_empty_text_view is absent, id ends as R.id.search_empty_text_view and
      // txn_img_empty_view is never checked.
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

      id = R.id.graphicsContainer;
      // findChildViewById casts to the declared type, so a view with this id that is not a
      // ConstraintLayout throws ClassCastException instead of being reported as missing.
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

      id = R.id.txn_img_empty_view;
      ImageView txnImgEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (txnImgEmptyView == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded. The root cast requires a ConstraintLayout.
      return new LayoutListEmptyStateCtaBinding((ConstraintLayout) rootView, ctaBtn, emptyStateLayout,
          emptyTextHeaderMessage, emptyTextViewMessage, graphicsContainer, ivBeam,
          searchEmptyTextView, txnImgEmptyView);
    }
    // getResourceName turns the numeric id into a package:id/name string, so the message shows a
    // readable name such as package:id/cta_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
