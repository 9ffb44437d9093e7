/*
 * Wraps the layout_item_add layout, a LinearLayout root with an ImageView and a TextView, in a
 * holder with typed fields. Callers either inflate the layout through one of the inflate methods
 * or pass an already inflated root to bind. Both paths end in bind, which finds each child by id
 * and either returns the holder or throws naming the first child it could not find.
 */
package com.intuit.qbdsandroid.databinding;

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

import com.intuit.qbdsandroid.R;

public final class LayoutItemAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAddItem;

  @NonNull
  public final TextView tvAddLabel;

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

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static LayoutItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params suited
    // to parent without adding the view. The addView below then attaches it only when asked, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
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

      // The cast requires rootView to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new LayoutItemAddBinding((LinearLayout) rootView, imgAddItem, tvAddLabel);
    }
    // If tvAddLabel is absent, the message ends with that id's full resource name in
    // package:id/tvAddLabel form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
