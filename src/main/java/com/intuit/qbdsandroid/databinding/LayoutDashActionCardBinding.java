/*
 * Binds the views of the dash action card layout to typed fields, so callers can reach them
 * without repeated lookups. inflate adds the layout's views straight into a required parent, then
 * passes that parent to bind, and the parent becomes the binding's root. bind can also wrap an
 * existing tree that already holds these views. It looks up seven views by id beneath the root and
 * builds the binding only when every lookup succeeds; otherwise it throws a NullPointerException.
 */
package com.intuit.qbdsandroid.databinding;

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

import com.intuit.qbdsandroid.R;

import java.util.Objects;

public final class LayoutDashActionCardBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view reached bind, such as the parent from inflate,
   * so getRoot gives back the caller's own view rather than a new one.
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
    // A null parent fails here with a NullPointerException whose message is "parent", before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent at once, so the next step can
    // search for them under parent. If the same parent is inflated into twice, the earlier views
    // with these ids are found first.
    inflater.inflate(R.layout.layout_dash_action_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDashActionCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error below.
    int id;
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

      // Reached only when all seven lookups returned views, which is what lets every public field
      // be @NonNull.
      return new LayoutDashActionCardBinding(rootView, barrierValues, btnDashActionCta, spaceBottom,
          tvDashActionMessage, tvDashActionTitle, vgContentContainer, vgTouchContainer);
    }
    // getResourceName gives the id's full name in package:type/entry form, for example ending in
    // id/tvDashActionTitle when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
