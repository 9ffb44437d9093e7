/*
 * Declares the binding for the first-run customizing layout. It holds final references to a
 * RecyclerView list, a large checkmark image, a progress bar and a subtitle. Static inflate and
 * bind factories pass R.layout.fragment_ftu_customizing to ViewDataBinding, use the default
 * DataBindingComponent when none is given, and cast the result to this type.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

public abstract class FragmentFtuCustomizingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView customizingList;

  @NonNull
  public final ImageView ftuCustomizingBigCheckmark;

  @NonNull
  public final ProgressBar ftuCustomizingProgressBar;

  @NonNull
  public final TextView ftuGoalSelectionSubtitle;

  /**
   * The views come already found in the inflated tree and are stored unchanged. _localFieldCount
   * tells the base class how many observer slots to reserve.
   */
  protected FragmentFtuCustomizingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView customizingList, ImageView ftuCustomizingBigCheckmark,
      ProgressBar ftuCustomizingProgressBar, TextView ftuGoalSelectionSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customizingList = customizingList;
    this.ftuCustomizingBigCheckmark = ftuCustomizingBigCheckmark;
    this.ftuCustomizingProgressBar = ftuCustomizingProgressBar;
    this.ftuGoalSelectionSubtitle = ftuGoalSelectionSubtitle;
  }

  /**
   * attachToRoot decides whether the new view is added to root. The root's layout params still
   * apply when it is non-null.
   */
  @NonNull
  public static FragmentFtuCustomizingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuCustomizingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuCustomizingBinding>inflateInternal(inflater, R.layout.fragment_ftu_customizing, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view returns detached and without parent layout params.
   */
  @NonNull
  public static FragmentFtuCustomizingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuCustomizingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuCustomizingBinding>inflateInternal(inflater, R.layout.fragment_ftu_customizing, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout rather than inflating a new one.
   */
  public static FragmentFtuCustomizingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFtuCustomizingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFtuCustomizingBinding)bind(component, view, R.layout.fragment_ftu_customizing);
  }
}
