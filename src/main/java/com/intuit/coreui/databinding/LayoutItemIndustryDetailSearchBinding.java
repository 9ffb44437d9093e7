/*
 * Binds an image view and two text views of the layout_item_industry_detail_search layout, plus
 * vgTxnContainer, which is the ConstraintLayout root itself. inflate creates the layout and passes
 * its root to bind, and bind can also wrap a root from elsewhere. bind looks up the three children
 * by ID and throws naming the first one missing. Otherwise it builds the binding with the root in
 * both rootView and vgTxnContainer.
 */
package com.intuit.coreui.databinding;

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

import com.intuit.coreui.R;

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
   * The same view as rootView, set by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout vgTxnContainer;

  /**
   * Private, so every instance has passed bind's checks.
   */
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
    // Inflates detached and with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemIndustryDetailSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds layout params from parent without attaching. Attaching, when asked, is done by
    // addView, so bind still receives the layout root.
    View root = inflater.inflate(R.layout.layout_item_industry_detail_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemIndustryDetailSearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // The lookup order sets which ID is reported. With tvIndustryDetailEg and tvIndustryDetailName
    // both absent, the message names tvIndustryDetailEg.
    missingId: {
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

      // findChildViewById does not match the root itself, so the root is taken by a cast. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout vgTxnContainer = (ConstraintLayout) rootView;

      return new LayoutItemIndustryDetailSearchBinding((ConstraintLayout) rootView,
          ivIndustrySelected, tvIndustryDetailEg, tvIndustryDetailName, vgTxnContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
