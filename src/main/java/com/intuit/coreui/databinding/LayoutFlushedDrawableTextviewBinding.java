/*
 * Binds the flushed drawable text view layout into a caller-supplied parent and exposes its single
 * TextView, tvText. inflate attaches the layout's views to parent and binds parent as root. bind
 * throws, naming tvText's resource, if that view cannot be found beneath the given root.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutFlushedDrawableTextviewBinding implements ViewBinding {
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

  /**
   * Inflates {@link R.layout#layout_flushed_drawable_textview} to {@code parent} with the given
   * {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutFlushedDrawableTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so this check rejects a null parent with a
    // direct error before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_flushed_drawable_textview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFlushedDrawableTextviewBinding bind(@NonNull View rootView) {
    // With only one required view, no labelled block is needed. The lookup is checked directly and
    // throws with tvText's resource name when absent.
    int id = R.id.tvText;
    TextView tvText = ViewBindings.findChildViewById(rootView, id);
    if (tvText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutFlushedDrawableTextviewBinding(rootView, tvText);
  }
}
