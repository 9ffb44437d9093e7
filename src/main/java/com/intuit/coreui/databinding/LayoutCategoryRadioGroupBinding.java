/*
 * Binds the category radio group layout: an info icon and its text, a label container, a
 * RadioGroup with business, personal and split CustomRadioButton choices, and a split label.
 * inflate attaches the layout to a required parent and binds that parent as root. bind finds the
 * eight children in a fixed order and builds the binding or throws, naming the first missing ID.
 * Each radio button is a field alongside its group, so callers can reach each choice directly as
 * well as through the group.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.radio.CustomRadioButton;

/**
 * Fields are set once in the private constructor; instances come only from bind or inflate.
 */
public final class LayoutCategoryRadioGroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView categoryInfoIcon;

  @NonNull
  public final TextView categoryInfoIconText;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final RadioGroup typeRadioGroup;

  @NonNull
  public final CustomRadioButton typeRadioGroupBusiness;

  @NonNull
  public final CustomRadioButton typeRadioGroupPersonal;

  @NonNull
  public final CustomRadioButton typeRadioGroupSplit;

  @NonNull
  public final TextView typeRadioGroupSplitLabel;

  private LayoutCategoryRadioGroupBinding(@NonNull View rootView,
      @NonNull ImageView categoryInfoIcon, @NonNull TextView categoryInfoIconText,
      @NonNull LinearLayout labelContainer, @NonNull RadioGroup typeRadioGroup,
      @NonNull CustomRadioButton typeRadioGroupBusiness,
      @NonNull CustomRadioButton typeRadioGroupPersonal,
      @NonNull CustomRadioButton typeRadioGroupSplit,
      @NonNull TextView typeRadioGroupSplitLabel) {
    this.rootView = rootView;
    this.categoryInfoIcon = categoryInfoIcon;
    this.categoryInfoIconText = categoryInfoIconText;
    this.labelContainer = labelContainer;
    this.typeRadioGroup = typeRadioGroup;
    this.typeRadioGroupBusiness = typeRadioGroupBusiness;
    this.typeRadioGroupPersonal = typeRadioGroupPersonal;
    this.typeRadioGroupSplit = typeRadioGroupSplit;
    this.typeRadioGroupSplitLabel = typeRadioGroupSplitLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCategoryRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null check backs the annotation, so a null parent fails with the message parent
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, which bind then searches and keeps as the root.
    inflater.inflate(R.layout.layout_category_radio_group, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCategoryRadioGroupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // id is overwritten before each lookup, so a break leaves it at the view that failed. If
    // typeRadioGroupSplit alone is missing, the first six lookups succeed and only its name is
    // reported.
    missingId: {
      id = R.id.categoryInfoIcon;
      ImageView categoryInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryInfoIcon == null) {
        break missingId;
      }

      id = R.id.categoryInfoIconText;
      TextView categoryInfoIconText = ViewBindings.findChildViewById(rootView, id);
      if (categoryInfoIconText == null) {
        break missingId;
      }

      id = R.id.labelContainer;
      LinearLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.typeRadioGroup;
      RadioGroup typeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      // Each radio button is looked up from the root as its own required view, not through the
      // group, so a missing button fails bind even when the group is found.
      id = R.id.typeRadioGroupBusiness;
      CustomRadioButton typeRadioGroupBusiness = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroupBusiness == null) {
        break missingId;
      }

      id = R.id.typeRadioGroupPersonal;
      CustomRadioButton typeRadioGroupPersonal = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroupPersonal == null) {
        break missingId;
      }

      id = R.id.typeRadioGroupSplit;
      CustomRadioButton typeRadioGroupSplit = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroupSplit == null) {
        break missingId;
      }

      id = R.id.typeRadioGroupSplitLabel;
      TextView typeRadioGroupSplitLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroupSplitLabel == null) {
        break missingId;
      }

      // Only reached with all eight views found, so every public field is non-null.
      return new LayoutCategoryRadioGroupBinding(rootView, categoryInfoIcon, categoryInfoIconText,
          labelContainer, typeRadioGroup, typeRadioGroupBusiness, typeRadioGroupPersonal,
          typeRadioGroupSplit, typeRadioGroupSplitLabel);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
