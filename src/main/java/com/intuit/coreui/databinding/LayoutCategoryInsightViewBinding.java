/*
 * Binds the category insight view layout: an icon with its background, an initials text, main text
 * and subtext, two value texts and a barrier. inflate attaches the layout's views to a required
 * parent and binds that parent as the root, so the binding's root is the caller's group. bind
 * looks up the eight children in a fixed order, stopping at the first absent one and throwing with
 * its resource name. Only a full set produces a binding.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutCategoryInsightViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierValues;

  @NonNull
  public final ImageView ivInsightIcon;

  @NonNull
  public final ImageView ivInsightIconBackground;

  @NonNull
  public final TextView tvInsightInitials;

  @NonNull
  public final TextView tvInsightSubtext;

  @NonNull
  public final TextView tvInsightText;

  @NonNull
  public final TextView tvInsightValueBottom;

  @NonNull
  public final TextView tvInsightValueTop;

  private LayoutCategoryInsightViewBinding(@NonNull View rootView,
      @NonNull Barrier barrierValues, @NonNull ImageView ivInsightIcon,
      @NonNull ImageView ivInsightIconBackground, @NonNull TextView tvInsightInitials,
      @NonNull TextView tvInsightSubtext, @NonNull TextView tvInsightText,
      @NonNull TextView tvInsightValueBottom, @NonNull TextView tvInsightValueTop) {
    this.rootView = rootView;
    this.barrierValues = barrierValues;
    this.ivInsightIcon = ivInsightIcon;
    this.ivInsightIconBackground = ivInsightIconBackground;
    this.tvInsightInitials = tvInsightInitials;
    this.tvInsightSubtext = tvInsightSubtext;
    this.tvInsightText = tvInsightText;
    this.tvInsightValueBottom = tvInsightValueBottom;
    this.tvInsightValueTop = tvInsightValueTop;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCategoryInsightViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails here with a clear message instead of inside the
    // inflater or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, which is why nothing
    // separately adds the views.
    inflater.inflate(R.layout.layout_category_insight_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCategoryInsightViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // Order matters for reporting: with both tvInsightInitials and tvInsightText absent, the
    // fourth lookup breaks first, so only tvInsightInitials is named and the text view is never
    // checked.
    missingId: {
      id = R.id.barrierValues;
      Barrier barrierValues = ViewBindings.findChildViewById(rootView, id);
      if (barrierValues == null) {
        break missingId;
      }

      id = R.id.ivInsightIcon;
      ImageView ivInsightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInsightIcon == null) {
        break missingId;
      }

      id = R.id.ivInsightIconBackground;
      ImageView ivInsightIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivInsightIconBackground == null) {
        break missingId;
      }

      id = R.id.tvInsightInitials;
      TextView tvInsightInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightInitials == null) {
        break missingId;
      }

      id = R.id.tvInsightSubtext;
      TextView tvInsightSubtext = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightSubtext == null) {
        break missingId;
      }

      id = R.id.tvInsightText;
      TextView tvInsightText = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightText == null) {
        break missingId;
      }

      id = R.id.tvInsightValueBottom;
      TextView tvInsightValueBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightValueBottom == null) {
        break missingId;
      }

      id = R.id.tvInsightValueTop;
      TextView tvInsightValueTop = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightValueTop == null) {
        break missingId;
      }

      // Reached only when all eight views were found, matching the NonNull promise on every field.
      return new LayoutCategoryInsightViewBinding(rootView, barrierValues, ivInsightIcon,
          ivInsightIconBackground, tvInsightInitials, tvInsightSubtext, tvInsightText,
          tvInsightValueBottom, tvInsightValueTop);
    }
    // Resolves the failing ID, which always comes from R here, to its resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
