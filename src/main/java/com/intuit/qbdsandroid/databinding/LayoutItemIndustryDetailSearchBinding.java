/*
 * Wraps the layout_item_industry_detail_search layout, a ConstraintLayout root holding an
 * ImageView and two TextViews, in a holder with typed fields. Both inflate paths finish in bind.
 * bind looks up the three children by id in a fixed order and exposes the root twice: once through
 * getRoot and once as vgTxnContainer. A missing child ends binding with a NullPointerException
 * that names the missing id.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutItemIndustryDetailSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIndustrySelected;

  @NonNull
  public final TextView tvIndustryDetailEg;

  @NonNull
  public final TextView tvIndustryDetailName;

  /**
   * Holds the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout vgTxnContainer;

  private LayoutItemIndustryDetailSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIndustrySelected, @NonNull TextView tvIndustryDetailEg,
      @NonNull TextView tvIndustryDetailName, @NonNull ConstraintLayout vgTxnContainer) {
    this.rootView = rootView;
    this.ivIndustrySelected = ivIndustrySelected;
    this.tvIndustryDetailEg = tvIndustryDetailEg;
    this.tvIndustryDetailName = tvIndustryDetailName;
    this.vgTxnContainer = vgTxnContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemIndustryDetailSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params. The caller must size or attach the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemIndustryDetailSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attaching is left to the explicit
    // addView below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_industry_detail_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemIndustryDetailSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each lookup searches below rootView and casts the result to the declared type. A view with
      // the right id but the wrong class throws ClassCastException rather than leaving the block.
      id = R.id.ivIndustrySelected;
      ImageView ivIndustrySelected = ViewBindings.findChildViewById(rootView, id);
      if (ivIndustrySelected == null) {
        break missingId;
      }

      id = R.id.tvIndustryDetailEg;
      TextView tvIndustryDetailEg = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustryDetailEg == null) {
        break missingId;
      }

      id = R.id.tvIndustryDetailName;
      TextView tvIndustryDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustryDetailName == null) {
        break missingId;
      }

      // The container is the root itself, so it is not looked up and can never be the missing
      // view.
      ConstraintLayout vgTxnContainer = (ConstraintLayout) rootView;

      return new LayoutItemIndustryDetailSearchBinding((ConstraintLayout) rootView,
          ivIndustrySelected, tvIndustryDetailEg, tvIndustryDetailName, vgTxnContainer);
    }
    // The id still holds the last lookup that failed. For example, with ivIndustrySelected present
    // but tvIndustryDetailEg absent, the message names tvIndustryDetailEg even if
    // tvIndustryDetailName is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
