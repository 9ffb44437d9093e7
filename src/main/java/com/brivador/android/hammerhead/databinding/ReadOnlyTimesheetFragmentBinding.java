/*
 * Holds final references to the named views of read_only_timesheet_fragment, a bindable
 * ReadOnlyTimesheetViewModel slot, and static factories that inflate that layout or attach a
 * binding to it. Overloads without a component fill in DataBindingUtil's default component and
 * pass it to deprecated overloads, which call inflateInternal or bind with the
 * read_only_timesheet_fragment layout id. This class never assigns mViewModel: setViewModel is
 * left abstract for a subclass, and getViewModel reads the field back.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.workforcecommons.compose.AppComposeView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetViewModel;

public abstract class ReadOnlyTimesheetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView activityEditReadOnlyTimesheetSaveButton;

  @NonNull
  public final AppCompatTextView date;

  @NonNull
  public final TextView locationHeaderText;

  @NonNull
  public final AppComposeView needToMakeEditsComposeButtonHolder;

  @NonNull
  public final ConstraintLayout notesLayout;

  @NonNull
  public final LinearLayout readOnlyFragmentNotesFragment;

  @NonNull
  public final AppCompatImageView readOnlyFragmentNotesImage;

  @NonNull
  public final LinearLayout readOnlyTimesheetAttachmentsFragment;

  @NonNull
  public final LinearLayout readOnlyTimesheetFragmentSignatureFragment;

  @NonNull
  public final LinearLayout readOnlyTimesheetFragmentTransparencyCardFragment;

  @NonNull
  public final LinearLayout readOnlyTimesheetLocationFragment;

  @NonNull
  public final LinearLayout readOnlyTimesheetLocationFragmentContainer;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentBreakDuration;

  @NonNull
  public final AppCompatImageView readyOnlyFragmentCalendarImage;

  @NonNull
  public final AppCompatImageView readyOnlyFragmentClockImage;

  @NonNull
  public final AppCompatImageView readyOnlyFragmentClockImageForDuration;

  @NonNull
  public final AppCompatImageView readyOnlyFragmentCoffeeBreakImage;

  @NonNull
  public final LinearLayout readyOnlyFragmentCustomFieldFragment;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentEndText;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentEndTime;

  @NonNull
  public final AppCompatImageView readyOnlyFragmentJobcodeImage;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentJobcodeName;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentParentJobcode;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentStartText;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentStartTime;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentTotalText;

  @NonNull
  public final AppCompatTextView readyOnlyFragmentTotalTime;

  @NonNull
  public final ScrollView readyOnlyTimesheetFragmentScrollView;

  /**
   * Bindable gives the property an id for change notification. It is protected because only a
   * subclass implementing setViewModel can store into it, so it stays null until then.
   */
  @Bindable
  protected ReadOnlyTimesheetViewModel mViewModel;

  /**
   * A subclass must pass views in exactly this order. Swapping two parameters of the same type,
   * such as the many AppCompatTextView ones, would still compile but wire fields to the wrong
   * views.
   */
  protected ReadOnlyTimesheetFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView activityEditReadOnlyTimesheetSaveButton,
      AppCompatTextView date, TextView locationHeaderText,
      AppComposeView needToMakeEditsComposeButtonHolder, ConstraintLayout notesLayout,
      LinearLayout readOnlyFragmentNotesFragment, AppCompatImageView readOnlyFragmentNotesImage,
      LinearLayout readOnlyTimesheetAttachmentsFragment,
      LinearLayout readOnlyTimesheetFragmentSignatureFragment,
      LinearLayout readOnlyTimesheetFragmentTransparencyCardFragment,
      LinearLayout readOnlyTimesheetLocationFragment,
      LinearLayout readOnlyTimesheetLocationFragmentContainer,
      AppCompatTextView readyOnlyFragmentBreakDuration,
      AppCompatImageView readyOnlyFragmentCalendarImage,
      AppCompatImageView readyOnlyFragmentClockImage,
      AppCompatImageView readyOnlyFragmentClockImageForDuration,
      AppCompatImageView readyOnlyFragmentCoffeeBreakImage,
      LinearLayout readyOnlyFragmentCustomFieldFragment, AppCompatTextView readyOnlyFragmentEndText,
      AppCompatTextView readyOnlyFragmentEndTime, AppCompatImageView readyOnlyFragmentJobcodeImage,
      AppCompatTextView readyOnlyFragmentJobcodeName,
      AppCompatTextView readyOnlyFragmentParentJobcode,
      AppCompatTextView readyOnlyFragmentStartText,
      AppCompatTextView readyOnlyFragmentStartTime, AppCompatTextView readyOnlyFragmentTotalText,
      AppCompatTextView readyOnlyFragmentTotalTime, ScrollView readyOnlyTimesheetFragmentScrollView) {
    // _localFieldCount goes to ViewDataBinding, which sizes its table of observed local fields
    // from it.
    super(_bindingComponent, _root, _localFieldCount);
    // Every field is final, so these assignments are the only place the view references are set.
    this.activityEditReadOnlyTimesheetSaveButton = activityEditReadOnlyTimesheetSaveButton;
    this.date = date;
    this.locationHeaderText = locationHeaderText;
    this.needToMakeEditsComposeButtonHolder = needToMakeEditsComposeButtonHolder;
    this.notesLayout = notesLayout;
    this.readOnlyFragmentNotesFragment = readOnlyFragmentNotesFragment;
    this.readOnlyFragmentNotesImage = readOnlyFragmentNotesImage;
    this.readOnlyTimesheetAttachmentsFragment = readOnlyTimesheetAttachmentsFragment;
    this.readOnlyTimesheetFragmentSignatureFragment = readOnlyTimesheetFragmentSignatureFragment;
    this.readOnlyTimesheetFragmentTransparencyCardFragment = readOnlyTimesheetFragmentTransparencyCardFragment;
    this.readOnlyTimesheetLocationFragment = readOnlyTimesheetLocationFragment;
    this.readOnlyTimesheetLocationFragmentContainer = readOnlyTimesheetLocationFragmentContainer;
    this.readyOnlyFragmentBreakDuration = readyOnlyFragmentBreakDuration;
    this.readyOnlyFragmentCalendarImage = readyOnlyFragmentCalendarImage;
    this.readyOnlyFragmentClockImage = readyOnlyFragmentClockImage;
    this.readyOnlyFragmentClockImageForDuration = readyOnlyFragmentClockImageForDuration;
    this.readyOnlyFragmentCoffeeBreakImage = readyOnlyFragmentCoffeeBreakImage;
    this.readyOnlyFragmentCustomFieldFragment = readyOnlyFragmentCustomFieldFragment;
    this.readyOnlyFragmentEndText = readyOnlyFragmentEndText;
    this.readyOnlyFragmentEndTime = readyOnlyFragmentEndTime;
    this.readyOnlyFragmentJobcodeImage = readyOnlyFragmentJobcodeImage;
    this.readyOnlyFragmentJobcodeName = readyOnlyFragmentJobcodeName;
    this.readyOnlyFragmentParentJobcode = readyOnlyFragmentParentJobcode;
    this.readyOnlyFragmentStartText = readyOnlyFragmentStartText;
    this.readyOnlyFragmentStartTime = readyOnlyFragmentStartTime;
    this.readyOnlyFragmentTotalText = readyOnlyFragmentTotalText;
    this.readyOnlyFragmentTotalTime = readyOnlyFragmentTotalTime;
    this.readyOnlyTimesheetFragmentScrollView = readyOnlyTimesheetFragmentScrollView;
  }

  @NonNull
  public static ReadOnlyTimesheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component. If attachToRoot is true the inflated
    // tree is added to root; if false, root only supplies the top view's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReadOnlyTimesheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates read_only_timesheet_fragment and returns its binding, typed here by
    // the generic argument.
    return ViewDataBinding.<ReadOnlyTimesheetFragmentBinding>inflateInternal(inflater, R.layout.read_only_timesheet_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ReadOnlyTimesheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReadOnlyTimesheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReadOnlyTimesheetFragmentBinding>inflateInternal(inflater, R.layout.read_only_timesheet_fragment, null, false, component);
  }

  public static ReadOnlyTimesheetFragmentBinding bind(@NonNull View view) {
    // The view should be the root of read_only_timesheet_fragment. The default component is used
    // for the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReadOnlyTimesheetFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup by layout id is cast to this type, so it only succeeds for a binding of this
    // layout.
    return (ReadOnlyTimesheetFragmentBinding)bind(component, view, R.layout.read_only_timesheet_fragment);
  }

  /**
   * Implemented by a subclass. The annotation allows null to be passed.
   */
  public abstract void setViewModel(@Nullable ReadOnlyTimesheetViewModel viewModel);

  /**
   * Returns mViewModel as stored, which is null while no view model has been set.
   */
  @Nullable
  public ReadOnlyTimesheetViewModel getViewModel() {
    return mViewModel;
  }
}
