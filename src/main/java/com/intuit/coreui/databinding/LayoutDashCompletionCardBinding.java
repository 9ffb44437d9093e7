/*
 * Binds the single tvDashCompletionCardTitle view of the layout_dash_completion_card layout.
 * inflate adds the layout into the caller's parent and binds that parent, which getRoot then
 * returns.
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

public final class LayoutDashCompletionCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvDashCompletionCardTitle;

  private LayoutDashCompletionCardBinding(@NonNull View rootView,
      @NonNull TextView tvDashCompletionCardTitle) {
    this.rootView = rootView;
    this.tvDashCompletionCardTitle = tvDashCompletionCardTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashCompletionCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not block null at run time, so the check gives a clear error before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the inflater attaches the layout to parent, so the title is looked up
    // under parent.
    inflater.inflate(R.layout.layout_dash_completion_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashCompletionCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Only one lookup, so a break always reports tvDashCompletionCardTitle.
    missingId: {
      id = R.id.tvDashCompletionCardTitle;
      TextView tvDashCompletionCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDashCompletionCardTitle == null) {
        break missingId;
      }

      return new LayoutDashCompletionCardBinding(rootView, tvDashCompletionCardTitle);
    }
    // Reached only through the break, with id still holding the missing title's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
