package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutSelectableIconCardBinding implements ViewBinding {
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final android.widget.ImageView imgSelectableCardIcon;

  @NonNull
  public final android.widget.TextView tvSelectableCardText;

  @NonNull
  public final android.widget.LinearLayout vgTouchContainer;

  private LayoutSelectableIconCardBinding(@NonNull android.view.View rootView, @NonNull android.widget.ImageView imgSelectableCardIcon, @NonNull android.widget.TextView tvSelectableCardText, @NonNull android.widget.LinearLayout vgTouchContainer) {
    this.rootView = rootView;
    this.imgSelectableCardIcon = imgSelectableCardIcon;
    this.tvSelectableCardText = tvSelectableCardText;
    this.vgTouchContainer = vgTouchContainer;
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectableIconCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_selectable_icon_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSelectableIconCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_selectable_card_icon;
      android.widget.ImageView imgSelectableCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectableCardIcon == null) {
        break missingId;
      }

      id = R.id.tv_selectable_card_text;
      android.widget.TextView tvSelectableCardText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectableCardText == null) {
        break missingId;
      }

      id = R.id.vgTouchContainer;
      android.widget.LinearLayout vgTouchContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgTouchContainer == null) {
        break missingId;
      }

      return new LayoutSelectableIconCardBinding(rootView, imgSelectableCardIcon, tvSelectableCardText, vgTouchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
