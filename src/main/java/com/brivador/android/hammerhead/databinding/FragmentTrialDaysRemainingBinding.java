/*
 * Gives typed access to the seven views of the trial-days-remaining layout. Unlike the other
 * bindings in this package, it declares no view model, so it only exposes views and factories. The
 * inflate overloads all reach ViewDataBinding.inflateInternal with fragment_trial_days_remaining,
 * and the bind overloads wrap a view that is already inflated.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentTrialDaysRemainingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton trialDaysCloseButton;

  @NonNull
  public final LinearLayoutCompat trialDaysDaysLeftLayout;

  @NonNull
  public final TextView trialDaysDaysLeftTextView;

  /**
   * Typed as TextView rather than a Button, so button-only API needs a cast. Click listeners still
   * work because any View accepts one.
   */
  @NonNull
  public final TextView trialDaysLearnMoreButton;

  /**
   * Held as a plain View, so only generic View API such as visibility and background is available
   * without a cast.
   */
  @NonNull
  public final View trialDaysSeparator;

  @NonNull
  public final TextView trialDaysTitleTextView;

  @NonNull
  public final TextView trialDaysTotalDayNumberTextView;

  /**
   * Arguments are matched by position. Five of them are TextView or its base type View, so
   * reordering them compiles but binds the wrong views.
   */
  protected FragmentTrialDaysRemainingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton trialDaysCloseButton,
      LinearLayoutCompat trialDaysDaysLeftLayout, TextView trialDaysDaysLeftTextView,
      TextView trialDaysLearnMoreButton, View trialDaysSeparator, TextView trialDaysTitleTextView,
      TextView trialDaysTotalDayNumberTextView) {
    // The base class takes the root and a local field count before the seven final fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.trialDaysCloseButton = trialDaysCloseButton;
    this.trialDaysDaysLeftLayout = trialDaysDaysLeftLayout;
    this.trialDaysDaysLeftTextView = trialDaysDaysLeftTextView;
    this.trialDaysLearnMoreButton = trialDaysLearnMoreButton;
    this.trialDaysSeparator = trialDaysSeparator;
    this.trialDaysTitleTextView = trialDaysTitleTextView;
    this.trialDaysTotalDayNumberTextView = trialDaysTotalDayNumberTextView;
  }

  @NonNull
  public static FragmentTrialDaysRemainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component and then follows the same path as the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrialDaysRemainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated tree is not added
    // to it.
    return ViewDataBinding.<FragmentTrialDaysRemainingBinding>inflateInternal(inflater, R.layout.fragment_trial_days_remaining, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTrialDaysRemainingBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrialDaysRemainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the returned root has no parent until the caller adds
    // it.
    return ViewDataBinding.<FragmentTrialDaysRemainingBinding>inflateInternal(inflater, R.layout.fragment_trial_days_remaining, null, false, component);
  }

  public static FragmentTrialDaysRemainingBinding bind(@NonNull View view) {
    // Wraps an already inflated view and uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTrialDaysRemainingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base-type result, and the layout id tells the library which binding
    // class to construct for view.
    return (FragmentTrialDaysRemainingBinding)bind(component, view, R.layout.fragment_trial_days_remaining);
  }
}
