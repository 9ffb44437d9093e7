/*
 * Wraps the item_country_drop layout: a ConstraintLayout root with three AppCompatTextView
 * children and a plain View spacer. inflate builds the tree and passes it to bind, which resolves
 * the four children in a fixed order and throws on the first one absent, so a returned binding
 * always has every field set.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class ItemCountryDropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView countryCode;

  @NonNull
  public final AppCompatTextView countryName;

  @NonNull
  public final AppCompatTextView emoji;

  /**
   * Typed only as View, so any view class with the spacer id satisfies bind.
   */
  @NonNull
  public final View spacer;

  private ItemCountryDropBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView countryCode, @NonNull AppCompatTextView countryName,
      @NonNull AppCompatTextView emoji, @NonNull View spacer) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.emoji = emoji;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryDropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryDropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view the layout root; when attachToParent is true it
    // is added to parent afterwards.
    View root = inflater.inflate(R.layout.item_country_drop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryDropBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // id is reassigned before each lookup so it always holds the id that just failed; with
      // country_code present but country_name missing, the message names country_name.
      id = R.id.country_code;
      AppCompatTextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_name;
      AppCompatTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.emoji;
      AppCompatTextView emoji = ViewBindings.findChildViewById(rootView, id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.spacer;
      // Searches the descendants of rootView for this id.
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new ItemCountryDropBinding((ConstraintLayout) rootView, countryCode, countryName,
          emoji, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
