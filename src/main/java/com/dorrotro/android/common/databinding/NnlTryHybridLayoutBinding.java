/*
 * Holds the nnl_try_hybrid_layout root LinearLayout plus declineButton, tryHybridButton and a
 * title and subtitle TextView pair. inflate loads the layout and hands it to bind. bind looks up
 * decline_button, try_hybrid_button, try_hybrid_sub_title and try_hybrid_title in that order. It
 * stops with NullPointerException at the first ID not found, so a returned binding never holds a
 * null field.
 */
package com.dorrotro.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.common.R;

public final class NnlTryHybridLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView declineButton;

  @NonNull
  public final Button tryHybridButton;

  @NonNull
  public final TextView tryHybridSubTitle;

  @NonNull
  public final TextView tryHybridTitle;

  private NnlTryHybridLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView declineButton, @NonNull Button tryHybridButton,
      @NonNull TextView tryHybridSubTitle, @NonNull TextView tryHybridTitle) {
    this.rootView = rootView;
    this.declineButton = declineButton;
    this.tryHybridButton = tryHybridButton;
    this.tryHybridSubTitle = tryHybridSubTitle;
    this.tryHybridTitle = tryHybridTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlTryHybridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlTryHybridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root parent-based layout params while
    // inflate still returns the layout root; addView attaches it only on request.
    View root = inflater.inflate(R.layout.nnl_try_hybrid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlTryHybridLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned just before each lookup, breaking out leaves it pointing at the
    // failed view. If decline_button and try_hybrid_title were both missing, only decline_button
    // would be reported, since it is checked first.
    missingId: {
      id = R.id.decline_button;
      ImageView declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.try_hybrid_button;
      Button tryHybridButton = ViewBindings.findChildViewById(rootView, id);
      if (tryHybridButton == null) {
        break missingId;
      }

      id = R.id.try_hybrid_sub_title;
      TextView tryHybridSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tryHybridSubTitle == null) {
        break missingId;
      }

      id = R.id.try_hybrid_title;
      TextView tryHybridTitle = ViewBindings.findChildViewById(rootView, id);
      if (tryHybridTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new NnlTryHybridLayoutBinding((LinearLayout) rootView, declineButton, tryHybridButton,
          tryHybridSubTitle, tryHybridTitle);
    }
    // Resolving the ID to its package:type/entry name makes the error say which required view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
