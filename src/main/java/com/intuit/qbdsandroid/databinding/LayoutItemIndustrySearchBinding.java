/*
 * Wraps the layout_item_industry_search layout, a ConstraintLayout root with an icon ImageView and
 * a name TextView, in a holder with typed fields. The inflate overloads inflate the layout and
 * hand the root to bind. bind finds the two children by id and reuses the root as vgTxnContainer.
 * The holder is immutable once built, and binding fails with a NullPointerException naming the
 * first id it cannot find.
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

public final class LayoutItemIndustrySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIndustryIcon;

  @NonNull
  public final TextView tvIndustryName;

  /**
   * Refers to the root view itself; getRoot and this field return the same instance.
   */
  @NonNull
  public final ConstraintLayout vgTxnContainer;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemIndustrySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater only borrows parent for layout params. Attaching
    // happens below and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_industry_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemIndustrySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The icon is checked first, so if both children are absent the error names ivIndustryIcon.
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

      // No lookup is made for the container: the root is taken as is, which is why it never
      // triggers the missing-view path.
      ConstraintLayout vgTxnContainer = (ConstraintLayout) rootView;

      // Both casts need a ConstraintLayout root; any other root class throws ClassCastException
      // before the holder is built.
      return new LayoutItemIndustrySearchBinding((ConstraintLayout) rootView, ivIndustryIcon,
          tvIndustryName, vgTxnContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
