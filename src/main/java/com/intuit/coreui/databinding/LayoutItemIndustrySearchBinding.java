/*
 * Binds the icon image and name text of the layout_item_industry_search layout, plus
 * vgTxnContainer, which is the ConstraintLayout root itself rather than a child. inflate creates
 * the layout and passes its root to bind. bind finds the two children by ID, throws a
 * NullPointerException naming the first one missing, and otherwise builds the binding.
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

public final class LayoutItemIndustrySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIndustryIcon;

  @NonNull
  public final TextView tvIndustryName;

  /**
   * Same object as rootView and getRoot(), assigned from the root in bind.
   */
  @NonNull
  public final ConstraintLayout vgTxnContainer;

  /**
   * Private, so bind's checks always run before an instance exists.
   */
  private LayoutItemIndustrySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIndustryIcon, @NonNull TextView tvIndustryName,
      @NonNull ConstraintLayout vgTxnContainer) {
    this.rootView = rootView;
    this.ivIndustryIcon = ivIndustryIcon;
    this.tvIndustryName = tvIndustryName;
    this.vgTxnContainer = vgTxnContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemIndustrySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemIndustrySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes the root's layout params, since attachToRoot is false. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_item_industry_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemIndustrySearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // If both views are absent, the break happens here and the message names ivIndustryIcon's ID.
    missingId: {
      id = R.id.ivIndustryIcon;
      ImageView ivIndustryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIndustryIcon == null) {
        break missingId;
      }

      id = R.id.tvIndustryName;
      TextView tvIndustryName = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustryName == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which searches only descendants, so it is
      // cast instead. This throws ClassCastException for a root that is not a ConstraintLayout.
      ConstraintLayout vgTxnContainer = (ConstraintLayout) rootView;

      return new LayoutItemIndustrySearchBinding((ConstraintLayout) rootView, ivIndustryIcon,
          tvIndustryName, vgTxnContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
