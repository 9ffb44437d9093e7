/*
 * Binds the form field layout into a caller-supplied parent and exposes its PrefixEditText input,
 * label and subtitle text views, and a vertical Space as typed fields. inflate adds the layout's
 * views to parent and then binds parent, making the caller's container the root. bind resolves all
 * four children in a fixed order and throws, naming the first id it cannot find, so a layout
 * lacking even the spacer fails.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.formfield.PrefixEditText;

public final class LayoutFormFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PrefixEditText formFieldEditText;

  @NonNull
  public final TextView formFieldLabel;

  @NonNull
  public final TextView formFieldSubtitle;

  @NonNull
  public final Space spaceVertical;

  private LayoutFormFieldBinding(@NonNull View rootView,
      @NonNull PrefixEditText formFieldEditText, @NonNull TextView formFieldLabel,
      @NonNull TextView formFieldSubtitle, @NonNull Space spaceVertical) {
    this.rootView = rootView;
    this.formFieldEditText = formFieldEditText;
    this.formFieldLabel = formFieldLabel;
    this.formFieldSubtitle = formFieldSubtitle;
    this.spaceVertical = spaceVertical;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link R.layout#layout_form_field} to {@code parent} with the given
   * {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutFormFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since the NonNull annotation alone does not stop Java
    // callers from passing one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_form_field, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFormFieldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id is set just before its lookup, so a break carries the first missing child to the
    // error below. For example, if formFieldLabel is absent, the edit text was found and the
    // subtitle and spacer are never searched.
    missingId: {
      id = R.id.formFieldEditText;
      PrefixEditText formFieldEditText = ViewBindings.findChildViewById(rootView, id);
      if (formFieldEditText == null) {
        break missingId;
      }

      id = R.id.formFieldLabel;
      TextView formFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (formFieldLabel == null) {
        break missingId;
      }

      id = R.id.formFieldSubtitle;
      TextView formFieldSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSubtitle == null) {
        break missingId;
      }

      id = R.id.spaceVertical;
      Space spaceVertical = ViewBindings.findChildViewById(rootView, id);
      if (spaceVertical == null) {
        break missingId;
      }

      // Reached only when all four views exist. The root is stored as a plain View, matching
      // whatever parent inflate was given.
      return new LayoutFormFieldBinding(rootView, formFieldEditText, formFieldLabel,
          formFieldSubtitle, spaceVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
