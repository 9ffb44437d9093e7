/*
 * Binds the completion card layout's single title TextView. inflate adds the layout's views into a
 * required parent and binds that parent. bind finds the title beneath the given root and throws,
 * naming its id, when it is absent.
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

import java.util.Objects;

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
    // A null parent stops here with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_dash_completion_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashCompletionCardBinding bind(@NonNull View rootView) {
    // With only one view to find, the check throws directly instead of breaking out of a labelled
    // block.
    int id = R.id.tvDashCompletionCardTitle;
    TextView tvDashCompletionCardTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvDashCompletionCardTitle == null) {
      // The message names the id in package:type/entry form, ending in
      // id/tvDashCompletionCardTitle.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutDashCompletionCardBinding(rootView, tvDashCompletionCardTitle);
  }
}
