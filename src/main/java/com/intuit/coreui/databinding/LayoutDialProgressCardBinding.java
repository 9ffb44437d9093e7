/*
 * Binds the dial progress card layout into a caller-supplied parent and exposes five typed
 * children: a content ConstraintLayout, a DialProgressView, a loading ProgressBar and two
 * TextViews. inflate attaches the layout's views to parent and binds parent as root, so getRoot
 * returns the caller's own container. Instances come only from bind, which resolves every child up
 * front and throws, naming the first id it cannot find.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.DialProgressView;

public final class LayoutDialProgressCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout civContentContainer;

  @NonNull
  public final DialProgressView dialProgress;

  @NonNull
  public final ProgressBar loadingState;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LayoutDialProgressCardBinding(@NonNull View rootView,
      @NonNull ConstraintLayout civContentContainer, @NonNull DialProgressView dialProgress,
      @NonNull ProgressBar loadingState, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.civContentContainer = civContentContainer;
    this.dialProgress = dialProgress;
    this.loadingState = loadingState;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link R.layout#layout_dial_progress_card} to {@code parent} with the given
   * {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutDialProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation does not stop a null argument at run time. This explicit check gives
    // a direct error naming parent instead of a failure deeper in the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With no attach flag the inflater attaches to parent. Its return value, parent itself, is not
    // needed, because bind is handed parent directly.
    inflater.inflate(R.layout.layout_dial_progress_card, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDialProgressCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id before searching, so after a break id holds the first missing view.
    // For example, if dialProgress is absent, civContentContainer was found, id is dialProgress's,
    // and loadingState and the text views are never searched.
    missingId: {
      id = R.id.civContentContainer;
      ConstraintLayout civContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (civContentContainer == null) {
        break missingId;
      }

      id = R.id.dialProgress;
      DialProgressView dialProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialProgress == null) {
        break missingId;
      }

      id = R.id.loadingState;
      ProgressBar loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is stored uncast, so any container type the caller passed to inflate is accepted
      // here.
      return new LayoutDialProgressCardBinding(rootView, civContentContainer, dialProgress,
          loadingState, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
