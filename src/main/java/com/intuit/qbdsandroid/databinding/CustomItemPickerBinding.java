/*
 * Wraps the custom_item_picker layout: a LinearLayout root holding a ListView plus title and
 * subheader text views. Callers can inflate, optionally adding the root to a parent, or pass an
 * existing root to bind. Both paths end in bind, which resolves itemList, subheader and title in
 * that order and throws naming the first id that is absent.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class CustomItemPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView itemList;

  @NonNull
  public final TextView subheader;

  @NonNull
  public final TextView title;

  /**
   * Private, so a binding exists only after bind has found all three children.
   */
  private CustomItemPickerBinding(@NonNull LinearLayout rootView, @NonNull ListView itemList,
      @NonNull TextView subheader, @NonNull TextView title) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.subheader = subheader;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives correct layout params while returning the inflated
    // root itself.
    View root = inflater.inflate(R.layout.custom_item_picker, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The search stops at the first gap, so with subheader and title both missing only
    // R.id.subheader is reported.
    missingId: {
      id = R.id.itemList;
      ListView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.subheader;
      TextView subheader = ViewBindings.findChildViewById(rootView, id);
      if (subheader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new CustomItemPickerBinding((LinearLayout) rootView, itemList, subheader, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
