/*
 * Binds the image and label of the layout_item_add layout, whose root must be a LinearLayout.
 * inflate creates the layout and passes its root to bind. bind finds both children by ID or throws
 * a NullPointerException naming the first one missing.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutItemAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAddItem;

  @NonNull
  public final TextView tvAddLabel;

  /**
   * Called only from bind, once both lookups have succeeded.
   */
  private LayoutItemAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAddItem,
      @NonNull TextView tvAddLabel) {
    this.rootView = rootView;
    this.imgAddItem = imgAddItem;
    this.tvAddLabel = tvAddLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_item_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemAddBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // imgAddItem is checked first, so if both views are absent the error names imgAddItem's ID.
    missingId: {
      id = R.id.imgAddItem;
      ImageView imgAddItem = ViewBindings.findChildViewById(rootView, id);
      if (imgAddItem == null) {
        break missingId;
      }

      id = R.id.tvAddLabel;
      TextView tvAddLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLabel == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, which is checked
      // only after both lookups pass.
      return new LayoutItemAddBinding((LinearLayout) rootView, imgAddItem, tvAddLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
