/*
 * Declares the typed binding for the R.layout.fragment_time_clock layout: one public final field
 * per view the fragment reaches, plus the bindable TrackTimeViewModel held in mVm. The static
 * inflate methods inflate that layout and create the binding in one step, while bind wraps a view
 * that was already inflated from it. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated forms that take one. The class is
 * abstract, so writing view-model values into the views is left to a subclass through setVm and
 * the base class's rebind cycle.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel;

public abstract class FragmentTimeClockBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView timeClockBanner;

  @NonNull
  public final LinearLayout timeClockFragmentAttachmentsFragment;

  @NonNull
  public final LinearLayout timeClockFragmentBreakJobcodeContainer;

  @NonNull
  public final LinearLayout timeClockFragmentCustomFieldsFragmentContainer;

  @NonNull
  public final LinearLayout timeClockFragmentFragmentNotes;

  @NonNull
  public final LinearLayout timeClockFragmentLocationFragment;

  @NonNull
  public final TextView timeClockFragmentLocationHeader;

  @NonNull
  public final LinearLayout timeClockFragmentReadOnlyStartTimeContainer;

  @NonNull
  public final ScrollView timeClockFragmentScrollView;

  @NonNull
  public final LinearLayout timeClockFragmentSignatureFragment;

  @NonNull
  public final LinearLayout timeClockFragmentTransparencyCardFragment;

  @NonNull
  public final LinearLayout timeClockJobcodeFragmentContainer;

  @NonNull
  public final LinearLayout timeClockStartTimeFragmentContainer;

  @NonNull
  public final LinearLayout timeclockFieldsLayout;

  @Bindable
  protected TrackTimeViewModel mVm;

  /**
   * Takes views the subclass has already found in the inflated tree and keeps them in the public
   * fields. The parameter order is fixed, so a caller must pass each view in its matching
   * position. _localFieldCount tells the base class how many observable slots to track for change
   * listeners.
   */
  protected FragmentTimeClockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView timeClockBanner, LinearLayout timeClockFragmentAttachmentsFragment,
      LinearLayout timeClockFragmentBreakJobcodeContainer,
      LinearLayout timeClockFragmentCustomFieldsFragmentContainer,
      LinearLayout timeClockFragmentFragmentNotes, LinearLayout timeClockFragmentLocationFragment,
      TextView timeClockFragmentLocationHeader,
      LinearLayout timeClockFragmentReadOnlyStartTimeContainer,
      ScrollView timeClockFragmentScrollView, LinearLayout timeClockFragmentSignatureFragment,
      LinearLayout timeClockFragmentTransparencyCardFragment,
      LinearLayout timeClockJobcodeFragmentContainer,
      LinearLayout timeClockStartTimeFragmentContainer, LinearLayout timeclockFieldsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeClockBanner = timeClockBanner;
    this.timeClockFragmentAttachmentsFragment = timeClockFragmentAttachmentsFragment;
    this.timeClockFragmentBreakJobcodeContainer = timeClockFragmentBreakJobcodeContainer;
    this.timeClockFragmentCustomFieldsFragmentContainer = timeClockFragmentCustomFieldsFragmentContainer;
    this.timeClockFragmentFragmentNotes = timeClockFragmentFragmentNotes;
    this.timeClockFragmentLocationFragment = timeClockFragmentLocationFragment;
    this.timeClockFragmentLocationHeader = timeClockFragmentLocationHeader;
    this.timeClockFragmentReadOnlyStartTimeContainer = timeClockFragmentReadOnlyStartTimeContainer;
    this.timeClockFragmentScrollView = timeClockFragmentScrollView;
    this.timeClockFragmentSignatureFragment = timeClockFragmentSignatureFragment;
    this.timeClockFragmentTransparencyCardFragment = timeClockFragmentTransparencyCardFragment;
    this.timeClockJobcodeFragmentContainer = timeClockJobcodeFragmentContainer;
    this.timeClockStartTimeFragmentContainer = timeClockStartTimeFragmentContainer;
    this.timeclockFieldsLayout = timeclockFieldsLayout;
  }

  /**
   * Left to the subclass, which stores the model in mVm and schedules a rebind so the views pick
   * up its values.
   */
  public abstract void setVm(@Nullable TrackTimeViewModel vm);

  @Nullable
  public TrackTimeViewModel getVm() {
    return mVm;
  }

  /**
   * When attachToRoot is true the layout is added to root; otherwise root, if given, only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The overload the one above forwards to: inflateInternal inflates R.layout.fragment_time_clock
   * with the given component and returns the binding made for it.
   */
  @NonNull
  @Deprecated
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentTimeClockBinding>inflateInternal(inflater, R.layout.fragment_time_clock, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller has to add the returned binding's
   * root to a view hierarchy.
   */
  @NonNull
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentTimeClockBinding>inflateInternal(inflater, R.layout.fragment_time_clock, null, false, component);
  }

  /**
   * For a view already inflated from this layout, using the default component.
   */
  public static FragmentTimeClockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind looks up or creates the binding for this layout id, and the result is
   * cast to this type.
   */
  @Deprecated
  public static FragmentTimeClockBinding bind(@NonNull View view, Object component) {
    return (FragmentTimeClockBinding)bind(component, view, R.layout.fragment_time_clock);
  }
}
