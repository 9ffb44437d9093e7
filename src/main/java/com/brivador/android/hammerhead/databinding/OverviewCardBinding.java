/*
 * Typed binding for the overview_card layout, giving final fields for its titles, divider, tab
 * layout, ViewPager2 and primary button, plus a bindable mVm slot. A concrete subclass supplies
 * the views and implements setVm. The static inflate and bind overloads select the binding by the
 * overview_card layout id, and the overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.components.OverviewCardViewModel;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.CustomTabLayout;

public abstract class OverviewCardBinding extends ViewDataBinding {
  @NonNull
  public final View overviewCardDivider;

  @NonNull
  public final MaterialTextView overviewCardOverline;

  @NonNull
  public final MaterialTextView overviewCardSubtitle;

  @NonNull
  public final CustomTabLayout overviewCardTabLayout;

  @NonNull
  public final MaterialTextView overviewCardTitle;

  @NonNull
  public final ViewPager2 overviewCardViewPager;

  @NonNull
  public final TextView primaryButton;

  /**
   * Holds the value last passed to setVm. It is null until then.
   */
  @Bindable
  protected OverviewCardViewModel mVm;

  /**
   * The constructor argument order must match the parameter order here, because each view is
   * assigned positionally to its field.
   */
  protected OverviewCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View overviewCardDivider, MaterialTextView overviewCardOverline,
      MaterialTextView overviewCardSubtitle, CustomTabLayout overviewCardTabLayout,
      MaterialTextView overviewCardTitle, ViewPager2 overviewCardViewPager, TextView primaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewCardDivider = overviewCardDivider;
    this.overviewCardOverline = overviewCardOverline;
    this.overviewCardSubtitle = overviewCardSubtitle;
    this.overviewCardTabLayout = overviewCardTabLayout;
    this.overviewCardTitle = overviewCardTitle;
    this.overviewCardViewPager = overviewCardViewPager;
    this.primaryButton = primaryButton;
  }

  /**
   * How setting the value affects pending bindings is left to the implementing subclass.
   */
  public abstract void setVm(@Nullable OverviewCardViewModel vm);

  @Nullable
  public OverviewCardViewModel getVm() {
    // May return null if setVm has not run or was given null.
    return mVm;
  }

  @NonNull
  public static OverviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OverviewCardBinding>inflateInternal(inflater, R.layout.overview_card, null, false, component);
  }

  @NonNull
  public static OverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OverviewCardBinding>inflateInternal(inflater, R.layout.overview_card, root, attachToRoot, component);
  }

  /**
   * Expects the root view of overview_card. A view from another layout maps to a different binding
   * and fails the cast below.
   */
  public static OverviewCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OverviewCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (OverviewCardBinding)bind(component, view, R.layout.overview_card);
  }
}
