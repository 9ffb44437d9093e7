/*
 * Binding for the track-time layout. It holds final, typed references to nineteen views together
 * with a bindable TrackTimeViewModel slot. The protected constructor takes every view in a fixed
 * positional order and stores each one exactly once. The static inflate and bind overloads all
 * pass the fragment_track_time layout id to the library, which builds the concrete subclass and
 * fills these fields. Without a component argument, each overload reaches the component-taking
 * overload through DataBindingUtil.getDefaultComponent. Once construction is done, callers work
 * only with the public fields and the view model accessors.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.CustomTabLayout;
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel;

public abstract class FragmentTrackTimeBinding extends ViewDataBinding {
  /**
   * The button, its ConstraintLayout container and its TextView label are three separate fields. A
   * caller can therefore toggle the container's visibility and change the label text without
   * touching the button.
   */
  @NonNull
  public final AppCompatImageButton clockOutButton;

  @NonNull
  public final ConstraintLayout clockOutButtonContainer;

  @NonNull
  public final TextView clockOutButtonLabel;

  @NonNull
  public final AppCompatImageButton switchJobsButton;

  @NonNull
  public final TextView switchJobsButtonLabel;

  @NonNull
  public final ConstraintLayout switchJobsContainer;

  @NonNull
  public final AppCompatImageButton takeBreakButton;

  @NonNull
  public final ConstraintLayout takeBreakButtonContainer;

  @NonNull
  public final TextView takeBreakButtonLabel;

  @NonNull
  public final FrameLayout trackTimeAutoClockinContainer;

  @NonNull
  public final FloatingActionButton trackTimeFloatingActionButton;

  /**
   * The clock-in and end-break buttons are AppCompatButton, unlike the image buttons above, so
   * they accept text directly instead of relying on a separate label view.
   */
  @NonNull
  public final AppCompatButton trackTimeFragmentClockInButton;

  @NonNull
  public final ConstraintLayout trackTimeFragmentClockInContainer;

  @NonNull
  public final AppCompatButton trackTimeFragmentEndBreakButton;

  @NonNull
  public final ConstraintLayout trackTimeLayout;

  @NonNull
  public final LinearLayout trackTimePersistentTransparencyCardFragment;

  @NonNull
  public final CustomTabLayout trackTimeTabLayout;

  @NonNull
  public final ViewPager2 trackTimeViewPager;

  @NonNull
  public final ConstraintLayout triStateButtonContainer;

  @Bindable
  protected TrackTimeViewModel mViewModel;

  /**
   * The constructor is filled by position. The three AppCompatImageButton, three TextView and six
   * ConstraintLayout parameters each share a type, so reordering them compiles but silently swaps
   * views of the same type.
   */
  protected FragmentTrackTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton clockOutButton, ConstraintLayout clockOutButtonContainer,
      TextView clockOutButtonLabel, AppCompatImageButton switchJobsButton,
      TextView switchJobsButtonLabel, ConstraintLayout switchJobsContainer,
      AppCompatImageButton takeBreakButton, ConstraintLayout takeBreakButtonContainer,
      TextView takeBreakButtonLabel, FrameLayout trackTimeAutoClockinContainer,
      FloatingActionButton trackTimeFloatingActionButton,
      AppCompatButton trackTimeFragmentClockInButton,
      ConstraintLayout trackTimeFragmentClockInContainer,
      AppCompatButton trackTimeFragmentEndBreakButton, ConstraintLayout trackTimeLayout,
      LinearLayout trackTimePersistentTransparencyCardFragment,
      CustomTabLayout trackTimeTabLayout, ViewPager2 trackTimeViewPager,
      ConstraintLayout triStateButtonContainer) {
    // The base class takes the component, the root and the local field count before any view field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.clockOutButton = clockOutButton;
    this.clockOutButtonContainer = clockOutButtonContainer;
    this.clockOutButtonLabel = clockOutButtonLabel;
    this.switchJobsButton = switchJobsButton;
    this.switchJobsButtonLabel = switchJobsButtonLabel;
    this.switchJobsContainer = switchJobsContainer;
    this.takeBreakButton = takeBreakButton;
    this.takeBreakButtonContainer = takeBreakButtonContainer;
    this.takeBreakButtonLabel = takeBreakButtonLabel;
    this.trackTimeAutoClockinContainer = trackTimeAutoClockinContainer;
    this.trackTimeFloatingActionButton = trackTimeFloatingActionButton;
    this.trackTimeFragmentClockInButton = trackTimeFragmentClockInButton;
    this.trackTimeFragmentClockInContainer = trackTimeFragmentClockInContainer;
    this.trackTimeFragmentEndBreakButton = trackTimeFragmentEndBreakButton;
    this.trackTimeLayout = trackTimeLayout;
    this.trackTimePersistentTransparencyCardFragment = trackTimePersistentTransparencyCardFragment;
    this.trackTimeTabLayout = trackTimeTabLayout;
    this.trackTimeViewPager = trackTimeViewPager;
    this.triStateButtonContainer = triStateButtonContainer;
  }

  /**
   * Abstract, so only the concrete binding defines what storing a new model does to pending
   * bindings.
   */
  public abstract void setViewModel(@Nullable TrackTimeViewModel viewModel);

  @Nullable
  public TrackTimeViewModel getViewModel() {
    // Returns null until setViewModel has stored a model.
    return mViewModel;
  }

  @NonNull
  public static FragmentTrackTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so this call behaves like the four-argument form with no
    // explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrackTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree becomes a child of root. With false, root only
    // shapes its layout params.
    return ViewDataBinding.<FragmentTrackTimeBinding>inflateInternal(inflater, R.layout.fragment_track_time, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTrackTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without any parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrackTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<FragmentTrackTimeBinding>inflateInternal(inflater, R.layout.fragment_track_time, null, false, component);
  }

  public static FragmentTrackTimeBinding bind(@NonNull View view) {
    // Use this overload when the view was inflated by other code and only needs its binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTrackTimeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base-type result of ViewDataBinding.bind to this binding type, and the
    // layout id selects which binding class the library builds.
    return (FragmentTrackTimeBinding)bind(component, view, R.layout.fragment_track_time);
  }
}
