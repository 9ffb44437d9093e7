/*
 * Binds the spacer, tvMessage and tvTitle views of the layout_dash_business_header_card layout.
 * inflate adds the layout directly into the caller's parent and binds that parent as the root.
 * bind looks the three views up in order and throws on the first one missing.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutDashBusinessHeaderCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private LayoutDashBusinessHeaderCardBinding(@NonNull View rootView, @NonNull Space spacer,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashBusinessHeaderCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so null is caught here before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater attaches the views to parent because a non-null root is given. The returned
    // view is not kept, as bind works on parent.
    inflater.inflate(R.layout.layout_dash_business_header_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashBusinessHeaderCardBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // A failed lookup breaks out with id naming that view. If both tvMessage and tvTitle are
    // absent, the error names tvMessage, which is looked up first.
    missingId: {
      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all three views were found, so none of these fields is null.
      return new LayoutDashBusinessHeaderCardBinding(rootView, spacer, tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
