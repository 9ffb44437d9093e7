/*
 * Binds the category insight card layout, whose only required child is a CategoryInsightView. The
 * layout is inflated into a caller's parent, which then serves as the binding's root.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.CategoryInsightView;

public final class LayoutCategoryInsightCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CategoryInsightView civContentContainer;

  private LayoutCategoryInsightCardBinding(@NonNull View rootView,
      @NonNull CategoryInsightView civContentContainer) {
    this.rootView = rootView;
    this.civContentContainer = civContentContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCategoryInsightCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards a null parent at runtime, because the layout is attached to it and it is then bound
    // as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_category_insight_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCategoryInsightCardBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block: the lookup fails fast and reports that one
    // ID's resource name.
    int id = R.id.civContentContainer;
    CategoryInsightView civContentContainer = ViewBindings.findChildViewById(rootView, id);
    if (civContentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Only reached with the container found, so the NonNull field holds.
    return new LayoutCategoryInsightCardBinding(rootView, civContentContainer);
  }
}
