/*
 * Binds the floating_bar_search_view views, which are inflated straight into a required parent
 * that then becomes the binding root. The views are a ClearableEditText and two ImageViews.
 * inflate attaches the views to parent and passes parent to bind. bind finds cetSearchView,
 * ivSearchView and ivSearchViewBack in that order and throws naming the first one missing.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.ClearableEditText;

public final class FloatingBarSearchViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ClearableEditText cetSearchView;

  @NonNull
  public final ImageView ivSearchView;

  @NonNull
  public final ImageView ivSearchViewBack;

  private FloatingBarSearchViewBinding(@NonNull View rootView,
      @NonNull ClearableEditText cetSearchView, @NonNull ImageView ivSearchView,
      @NonNull ImageView ivSearchViewBack) {
    this.rootView = rootView;
    this.cetSearchView = cetSearchView;
    this.ivSearchView = ivSearchView;
    this.ivSearchViewBack = ivSearchViewBack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingBarSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because the views are attached to it and it serves as the root that bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so no addView is needed.
    inflater.inflate(R.layout.floating_bar_search_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FloatingBarSearchViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order matters for the error: if ivSearchView and ivSearchViewBack are both missing, only
    // R.id.ivSearchView is reported.
    missingId: {
      id = R.id.cetSearchView;
      ClearableEditText cetSearchView = ViewBindings.findChildViewById(rootView, id);
      if (cetSearchView == null) {
        break missingId;
      }

      id = R.id.ivSearchView;
      ImageView ivSearchView = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchView == null) {
        break missingId;
      }

      id = R.id.ivSearchViewBack;
      ImageView ivSearchViewBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchViewBack == null) {
        break missingId;
      }

      // rootView is stored without a cast, since any parent ViewGroup may be the root.
      return new FloatingBarSearchViewBinding(rootView, cetSearchView, ivSearchView, ivSearchViewBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
