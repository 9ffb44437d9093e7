/*
 * Binds the form-field drop-down layout, whose root is a ConstraintLayout. Its fields hold a
 * barrier, a subtitle, an illustration icon, an arrow image, a label, the displayed text and an
 * underline view. vgTouchFeedback is not a separate child: it is the root itself, so getRoot() and
 * vgTouchFeedback return the same object. Inflation creates the root, adds it to parent only on
 * request, and hands it to bind. bind checks seven child ids in field order and throws on the
 * first one missing.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class LayoutFormFieldDropDownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierInputFieldAndImage;

  @NonNull
  public final TextView formFieldDropDownSubtitle;

  @NonNull
  public final ImageView iconIllustration;

  @NonNull
  public final ImageView imgFormFieldDropDownArrow;

  @NonNull
  public final TextView tvFormFieldDropDownLabel;

  @NonNull
  public final TextView tvFormFieldDropDownText;

  /**
   * Same object as rootView; bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout vgTouchFeedback;

  @NonNull
  public final View viewEditUnderline;

  private LayoutFormFieldDropDownBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierInputFieldAndImage, @NonNull TextView formFieldDropDownSubtitle,
      @NonNull ImageView iconIllustration, @NonNull ImageView imgFormFieldDropDownArrow,
      @NonNull TextView tvFormFieldDropDownLabel, @NonNull TextView tvFormFieldDropDownText,
      @NonNull ConstraintLayout vgTouchFeedback, @NonNull View viewEditUnderline) {
    this.rootView = rootView;
    this.barrierInputFieldAndImage = barrierInputFieldAndImage;
    this.formFieldDropDownSubtitle = formFieldDropDownSubtitle;
    this.iconIllustration = iconIllustration;
    this.imgFormFieldDropDownArrow = imgFormFieldDropDownArrow;
    this.tvFormFieldDropDownLabel = tvFormFieldDropDownLabel;
    this.tvFormFieldDropDownText = tvFormFieldDropDownText;
    this.vgTouchFeedback = vgTouchFeedback;
    this.viewEditUnderline = viewEditUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormFieldDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormFieldDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from parent;
    // the explicit addView below then does the attaching.
    View root = inflater.inflate(R.layout.layout_form_field_drop_down, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormFieldDropDownBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.barrierInputFieldAndImage;
      // A Barrier is a required child just like the visible views, so a layout without it makes
      // bind throw.
      Barrier barrierInputFieldAndImage = ViewBindings.findChildViewById(rootView, id);
      if (barrierInputFieldAndImage == null) {
        break missingId;
      }

      id = R.id.formFieldDropDownSubtitle;
      TextView formFieldDropDownSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (formFieldDropDownSubtitle == null) {
        break missingId;
      }

      id = R.id.iconIllustration;
      ImageView iconIllustration = ViewBindings.findChildViewById(rootView, id);
      if (iconIllustration == null) {
        break missingId;
      }

      id = R.id.imgFormFieldDropDownArrow;
      ImageView imgFormFieldDropDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgFormFieldDropDownArrow == null) {
        break missingId;
      }

      id = R.id.tvFormFieldDropDownLabel;
      TextView tvFormFieldDropDownLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormFieldDropDownLabel == null) {
        break missingId;
      }

      id = R.id.tvFormFieldDropDownText;
      TextView tvFormFieldDropDownText = ViewBindings.findChildViewById(rootView, id);
      if (tvFormFieldDropDownText == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the root is cast directly. This cast sits
      // between lookups: missing views checked earlier are reported first, but a root that is not
      // a ConstraintLayout throws ClassCastException before viewEditUnderline is checked.
      ConstraintLayout vgTouchFeedback = (ConstraintLayout) rootView;

      id = R.id.viewEditUnderline;
      View viewEditUnderline = ViewBindings.findChildViewById(rootView, id);
      if (viewEditUnderline == null) {
        break missingId;
      }

      // rootView and vgTouchFeedback receive the same root, so changes made through either field
      // affect one view.
      return new LayoutFormFieldDropDownBinding((ConstraintLayout) rootView,
          barrierInputFieldAndImage, formFieldDropDownSubtitle, iconIllustration,
          imgFormFieldDropDownArrow, tvFormFieldDropDownLabel, tvFormFieldDropDownText,
          vgTouchFeedback, viewEditUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
