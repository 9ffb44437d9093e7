/*
 * Binds the seven required child views of the layout_dash_action_card layout. inflate adds the
 * layout into the given parent and then binds that parent, so getRoot returns the caller's own
 * ViewGroup rather than a new view. bind checks the views one at a time in the listed order and
 * fails fast on the first absent one, naming it in a NullPointerException.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutDashActionCardBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate this is the parent passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierValues;

  @NonNull
  public final TextView btnDashActionCta;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final TextView tvDashActionMessage;

  @NonNull
  public final TextView tvDashActionTitle;

  @NonNull
  public final ConstraintLayout vgContentContainer;

  @NonNull
  public final FrameLayout vgTouchContainer;

  private LayoutDashActionCardBinding(@NonNull View rootView, @NonNull Barrier barrierValues,
      @NonNull TextView btnDashActionCta, @NonNull Space spaceBottom,
      @NonNull TextView tvDashActionMessage, @NonNull TextView tvDashActionTitle,
      @NonNull ConstraintLayout vgContentContainer, @NonNull FrameLayout vgTouchContainer) {
    this.rootView = rootView;
    this.barrierValues = barrierValues;
    this.btnDashActionCta = btnDashActionCta;
    this.spaceBottom = spaceBottom;
    this.tvDashActionMessage = tvDashActionMessage;
    this.tvDashActionTitle = tvDashActionTitle;
    this.vgContentContainer = vgContentContainer;
    this.vgTouchContainer = vgTouchContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashActionCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop null at run time, so a null parent is rejected here with
    // the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root makes the inflater attach the layout's views to parent, which is why bind is
    // then run on parent.
    inflater.inflate(R.layout.layout_dash_action_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashActionCardBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Each lookup that fails breaks out with id still set to that view. For example, if
    // spaceBottom and tvDashActionTitle are both missing, the error names spaceBottom because it
    // is checked first.
    missingId: {
      id = R.id.barrierValues;
      Barrier barrierValues = ViewBindings.findChildViewById(rootView, id);
      if (barrierValues == null) {
        break missingId;
      }

      id = R.id.btnDashActionCta;
      TextView btnDashActionCta = ViewBindings.findChildViewById(rootView, id);
      if (btnDashActionCta == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.tvDashActionMessage;
      TextView tvDashActionMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDashActionMessage == null) {
        break missingId;
      }

      id = R.id.tvDashActionTitle;
      TextView tvDashActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDashActionTitle == null) {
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

      // All seven lookups succeeded to get here, so every field of the new binding is non-null.
      return new LayoutDashActionCardBinding(rootView, barrierValues, btnDashActionCta, spaceBottom,
          tvDashActionMessage, tvDashActionTitle, vgContentContainer, vgTouchContainer);
    }
    // getResourceName maps the int id to its readable resource name so the message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
