/*
 * Declares the binding for the first-run go-to-web layout. It keeps final references to a button,
 * an image, a ListView, a progress bar, title and subtitle text, a Guideline and a RelativeLayout,
 * all handed in by a subclass constructor. Static inflate and bind factories pass
 * R.layout.fragment_ftu_go_to_web to ViewDataBinding.inflateInternal or bind. They use the default
 * DataBindingComponent when none is given and cast the result to this type.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentFtuGoToWebBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton ftuGoToWebButton;

  @NonNull
  public final ImageView ftuGoToWebImage;

  @NonNull
  public final ListView ftuGoToWebList;

  @NonNull
  public final ProgressBar ftuGoToWebProgressBar;

  @NonNull
  public final TextView ftuGoToWebSubtitle;

  @NonNull
  public final TextView ftuGoToWebTitle;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * All eight views are found in the inflated tree before this runs and are stored as passed.
   * _localFieldCount is the number of observer slots the base class allots.
   */
  protected FragmentFtuGoToWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton ftuGoToWebButton, ImageView ftuGoToWebImage, ListView ftuGoToWebList,
      ProgressBar ftuGoToWebProgressBar, TextView ftuGoToWebSubtitle, TextView ftuGoToWebTitle,
      Guideline guideline, RelativeLayout relativeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ftuGoToWebButton = ftuGoToWebButton;
    this.ftuGoToWebImage = ftuGoToWebImage;
    this.ftuGoToWebList = ftuGoToWebList;
    this.ftuGoToWebProgressBar = ftuGoToWebProgressBar;
    this.ftuGoToWebSubtitle = ftuGoToWebSubtitle;
    this.ftuGoToWebTitle = ftuGoToWebTitle;
    this.guideline = guideline;
    this.relativeLayout = relativeLayout;
  }

  /**
   * The parent gives the root its layout params, and attachToRoot decides whether the view is
   * added to the parent.
   */
  @NonNull
  public static FragmentFtuGoToWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuGoToWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuGoToWebBinding>inflateInternal(inflater, R.layout.fragment_ftu_go_to_web, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false, so the tree comes back detached.
   */
  @NonNull
  public static FragmentFtuGoToWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuGoToWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuGoToWebBinding>inflateInternal(inflater, R.layout.fragment_ftu_go_to_web, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout. The layout id is handed to the base bind so it
   * can choose the implementation.
   */
  public static FragmentFtuGoToWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFtuGoToWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFtuGoToWebBinding)bind(component, view, R.layout.fragment_ftu_go_to_web);
  }
}
