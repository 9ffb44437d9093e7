/*
 * Binds the one text view of the flushed drawable textview layout after inflating that layout
 * directly into a parent the caller supplies, which then serves as the root.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutFlushedDrawableTextviewBinding implements ViewBinding {
  /**
   * Holds the view passed to bind; through inflate this is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvText;

  private LayoutFlushedDrawableTextviewBinding(@NonNull View rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlushedDrawableTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This call attaches the views to parent, so bind searches parent, not the return value.
    inflater.inflate(R.layout.layout_flushed_drawable_textview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFlushedDrawableTextviewBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // There is only one required child; if tvText is absent the block is left and the exception
    // names its id.
    missingId: {
      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new LayoutFlushedDrawableTextviewBinding(rootView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
