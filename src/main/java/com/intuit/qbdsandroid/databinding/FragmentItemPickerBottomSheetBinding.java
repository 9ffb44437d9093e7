/*
 * Wraps fragment_item_picker_bottom_sheet: a LinearLayout root holding a title TextView and a
 * LinearLayout container named vgItemsContainer. inflate builds the root, optionally adds it to a
 * parent, and then calls bind. bind resolves the title before the container and throws with the
 * resource name of the first view not found.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class FragmentItemPickerBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vgItemsContainer;

  /**
   * Private, so every instance comes from bind with both views already located.
   */
  private FragmentItemPickerBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle, @NonNull LinearLayout vgItemsContainer) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.vgItemsContainer = vgItemsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the result is always the layout root, which is
    // then bound.
    View root = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemPickerBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The title is checked first, so with both views missing the message names R.id.tvTitle.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vgItemsContainer;
      LinearLayout vgItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgItemsContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentItemPickerBottomSheetBinding((LinearLayout) rootView, tvTitle,
          vgItemsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
