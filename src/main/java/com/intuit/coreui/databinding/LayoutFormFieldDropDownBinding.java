/*
 * Binds the views of the layout_form_field_drop_down layout to typed final fields, either by
 * inflating that layout or by wrapping a root that was inflated elsewhere. Both inflate overloads
 * end in bind. bind looks up each child by ID and throws on the first one not found; otherwise it
 * builds the binding through the private constructor. The root must be a ConstraintLayout, and
 * vgTouchFeedback is that same root object rather than a child, so it and getRoot() return one
 * view.
 */
package com.intuit.coreui.databinding;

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

import com.intuit.coreui.R;

public final class LayoutFormFieldDropDownBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot(). The cast in bind is what makes it a ConstraintLayout.
   */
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
   * Same object as rootView, because bind assigns it by casting the root rather than by a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout vgTouchFeedback;

  @NonNull
  public final View viewEditUnderline;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so no field is
   * ever null.
   */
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
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormFieldDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for it. attachToRoot is
    // always false, so inflate returns the layout root itself rather than parent, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.layout_form_field_drop_down, parent, false);
    // When attachToParent is true and parent is null, addView fails with a NullPointerException.
    // Callers must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, not parent, so the lookups stay scoped to this layout even
    // when it is attached.
    return bind(root);
  }

  @NonNull
  public static LayoutFormFieldDropDownBinding bind(@NonNull View rootView) {
    // Each lookup breaks out so the first missing view ID is reported.
    int id;
    // A break jumps past the return to the error path while id still holds the ID that failed. For
    // example, if barrierInputFieldAndImage is found but formFieldDropDownSubtitle is not, id is
    // R.id.formFieldDropDownSubtitle when the block exits.
    missingId: {
      id = R.id.barrierInputFieldAndImage;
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

      // No lookup is made here because findChildViewById searches only the root's descendants, not
      // the root itself. If the root is not a ConstraintLayout, this line throws
      // ClassCastException, and only after the six lookups above have passed.
      ConstraintLayout vgTouchFeedback = (ConstraintLayout) rootView;

      id = R.id.viewEditUnderline;
      View viewEditUnderline = ViewBindings.findChildViewById(rootView, id);
      if (viewEditUnderline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new LayoutFormFieldDropDownBinding((ConstraintLayout) rootView,
          barrierInputFieldAndImage, formFieldDropDownSubtitle, iconIllustration,
          imgFormFieldDropDownArrow, tvFormFieldDropDownLabel, tvFormFieldDropDownText,
          vgTouchFeedback, viewEditUnderline);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message names the
    // view rather than its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
