/*
 * Binds a footer of three buttons whose views are inflated straight into a caller-supplied parent.
 * Because inflate attaches to the parent and then binds the parent, getRoot returns that parent,
 * not a view created by the layout. bind looks up actionBtn1, actionBtn1Alt and actionBtn2 in that
 * order. It throws a NullPointerException naming the first one it cannot find.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutActionButtonFooterBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever container the footer was inflated into or bound
   * from.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button actionBtn1;

  @NonNull
  public final Button actionBtn1Alt;

  @NonNull
  public final Button actionBtn2;

  private LayoutActionButtonFooterBinding(@NonNull View rootView, @NonNull Button actionBtn1,
      @NonNull Button actionBtn1Alt, @NonNull Button actionBtn2) {
    this.rootView = rootView;
    this.actionBtn1 = actionBtn1;
    this.actionBtn1Alt = actionBtn1Alt;
    this.actionBtn2 = actionBtn2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionButtonFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory: the layout's views are added to it, and it becomes the binding's
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated content to parent whenever
    // parent is non-null.
    inflater.inflate(R.layout.layout_action_button_footer, parent);
    // Binds the parent, so the buttons are found among the parent's descendants.
    return bind(parent);
  }

  @NonNull
  public static LayoutActionButtonFooterBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // id holds the ID being looked up, so a break reports the first button that is absent.
    missingId: {
      id = R.id.actionBtn1;
      Button actionBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn1 == null) {
        break missingId;
      }

      id = R.id.actionBtn1Alt;
      Button actionBtn1Alt = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn1Alt == null) {
        break missingId;
      }

      id = R.id.actionBtn2;
      Button actionBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn2 == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new LayoutActionButtonFooterBinding(rootView, actionBtn1, actionBtn1Alt, actionBtn2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
