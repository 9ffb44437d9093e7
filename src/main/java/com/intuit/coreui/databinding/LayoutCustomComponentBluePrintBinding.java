/*
 * Binds the nine required child views of the layout_custom_component_blue_print layout. inflate
 * adds that layout straight into a caller-supplied parent, so the parent itself becomes the
 * binding's root. inflate then hands off to bind, which looks up each required view by id in a
 * fixed order. bind stops at the first view it cannot find and throws with that view's resource
 * name. Once built, the binding holds only final references, so callers reach the views through
 * its public fields and getRoot.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutCustomComponentBluePrintBinding implements ViewBinding {
  /**
   * The view bind was given. When the binding comes from inflate, this is the caller's parent, not
   * a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierValues;

  @NonNull
  public final ImageView imgCustomCompIcon;

  @NonNull
  public final ImageView imgCustomCompIconBackground;

  @NonNull
  public final TextView tvCustomCompSubtext;

  @NonNull
  public final TextView tvCustomCompText;

  @NonNull
  public final TextView tvCustomCompValueBottom;

  @NonNull
  public final TextView tvCustomCompValueTop;

  @NonNull
  public final ConstraintLayout vgContentContainer;

  @NonNull
  public final FrameLayout vgTouchContainer;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private LayoutCustomComponentBluePrintBinding(@NonNull View rootView,
      @NonNull Barrier barrierValues, @NonNull ImageView imgCustomCompIcon,
      @NonNull ImageView imgCustomCompIconBackground, @NonNull TextView tvCustomCompSubtext,
      @NonNull TextView tvCustomCompText, @NonNull TextView tvCustomCompValueBottom,
      @NonNull TextView tvCustomCompValueTop, @NonNull ConstraintLayout vgContentContainer,
      @NonNull FrameLayout vgTouchContainer) {
    this.rootView = rootView;
    this.barrierValues = barrierValues;
    this.imgCustomCompIcon = imgCustomCompIcon;
    this.imgCustomCompIconBackground = imgCustomCompIconBackground;
    this.tvCustomCompSubtext = tvCustomCompSubtext;
    this.tvCustomCompText = tvCustomCompText;
    this.tvCustomCompValueBottom = tvCustomCompValueBottom;
    this.tvCustomCompValueTop = tvCustomCompValueTop;
    this.vgContentContainer = vgContentContainer;
    this.vgTouchContainer = vgTouchContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomComponentBluePrintBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so this explicit check gives a null
    // parent a clear NullPointerException before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent. The returned view is ignored because bind searches parent instead.
    inflater.inflate(R.layout.layout_custom_component_blue_print, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCustomComponentBluePrintBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Labeled block: each failed lookup breaks past the return, leaving id set to the missing
    // view. Lookups run in the order below, so if both imgCustomCompIcon and vgTouchContainer are
    // absent, the error names imgCustomCompIcon.
    missingId: {
      id = R.id.barrierValues;
      // findChildViewById searches beneath rootView and yields null rather than throwing when no
      // view has this id.
      Barrier barrierValues = ViewBindings.findChildViewById(rootView, id);
      if (barrierValues == null) {
        break missingId;
      }

      id = R.id.imgCustomCompIcon;
      ImageView imgCustomCompIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomCompIcon == null) {
        break missingId;
      }

      id = R.id.imgCustomCompIconBackground;
      ImageView imgCustomCompIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomCompIconBackground == null) {
        break missingId;
      }

      id = R.id.tvCustomCompSubtext;
      TextView tvCustomCompSubtext = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomCompSubtext == null) {
        break missingId;
      }

      id = R.id.tvCustomCompText;
      TextView tvCustomCompText = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomCompText == null) {
        break missingId;
      }

      id = R.id.tvCustomCompValueBottom;
      TextView tvCustomCompValueBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomCompValueBottom == null) {
        break missingId;
      }

      id = R.id.tvCustomCompValueTop;
      TextView tvCustomCompValueTop = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomCompValueTop == null) {
        break missingId;
      }

      id = R.id.vgContentContainer;
      ConstraintLayout vgContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgContentContainer == null) {
        break missingId;
      }

      id = R.id.vgTouchContainer;
      FrameLayout vgTouchContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgTouchContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so none of the constructor arguments is
      // null.
      return new LayoutCustomComponentBluePrintBinding(rootView, barrierValues, imgCustomCompIcon,
          imgCustomCompIconBackground, tvCustomCompSubtext, tvCustomCompText,
          tvCustomCompValueBottom, tvCustomCompValueTop, vgContentContainer, vgTouchContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
