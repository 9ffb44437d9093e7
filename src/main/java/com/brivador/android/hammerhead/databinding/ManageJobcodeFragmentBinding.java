/*
 * Connects the manage_jobcode_fragment layout to typed view references and a JobLocationViewModel.
 * The static inflate methods build the view tree from that layout resource through
 * ViewDataBinding.inflateInternal. The bind methods instead wrap a view that already exists. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * sibling. A concrete subclass receives every view in the constructor, keeps it in a final field
 * and implements setModel, so callers inflate or bind first and then supply the model.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;

/**
 * Abstract because setModel has no body here, so every instance returned by inflate or bind is a
 * subclass that supplies it.
 */
public abstract class ManageJobcodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView editJobcodeActivityShareWithQbDescription;

  @NonNull
  public final SwitchCompat editJobcodeActivityShareWithQbSwitch;

  @NonNull
  public final TextView editJobcodeActivityShareWithQuickbooks;

  @NonNull
  public final FragmentContainerView manageJobAddLocationFragment;

  @NonNull
  public final ImageView manageJobAssignedChevron;

  @NonNull
  public final TextView manageJobAssignedTo;

  @NonNull
  public final TextView manageJobAssignedToText;

  @NonNull
  public final View manageJobAssignedToTextBorder;

  @NonNull
  public final TextView manageJobName;

  @NonNull
  public final View manageJobNameBorder;

  @NonNull
  public final EditText manageJobNameInput;

  @NonNull
  public final ImageView manageJobParentChevron;

  @NonNull
  public final ImageView manageJobParentClose;

  @NonNull
  public final TextView manageJobParentJob;

  @NonNull
  public final View manageJobParentJobBorder;

  @NonNull
  public final TextView manageJobParentJobName;

  @NonNull
  public final TextView manageJobShortcode;

  @NonNull
  public final View manageJobShortcodeBorder;

  @NonNull
  public final View manangeJobAssignedToClickTarget;

  @NonNull
  public final View manangeJobParentJobClickTarget;

  @NonNull
  public final Button manangeJobSave;

  @NonNull
  public final View qbConnectBorder;

  @NonNull
  public final EditText shortcodeInput;

  @Bindable
  protected JobLocationViewModel mModel;

  protected ManageJobcodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView editJobcodeActivityShareWithQbDescription, SwitchCompat editJobcodeActivityShareWithQbSwitch,
      TextView editJobcodeActivityShareWithQuickbooks, FragmentContainerView manageJobAddLocationFragment,
      ImageView manageJobAssignedChevron, TextView manageJobAssignedTo, TextView manageJobAssignedToText,
      View manageJobAssignedToTextBorder, TextView manageJobName, View manageJobNameBorder, EditText manageJobNameInput,
      ImageView manageJobParentChevron, ImageView manageJobParentClose, TextView manageJobParentJob,
      View manageJobParentJobBorder, TextView manageJobParentJobName, TextView manageJobShortcode,
      View manageJobShortcodeBorder, View manangeJobAssignedToClickTarget, View manangeJobParentJobClickTarget,
      Button manangeJobSave, View qbConnectBorder, EditText shortcodeInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editJobcodeActivityShareWithQbDescription = editJobcodeActivityShareWithQbDescription;
    this.editJobcodeActivityShareWithQbSwitch = editJobcodeActivityShareWithQbSwitch;
    this.editJobcodeActivityShareWithQuickbooks = editJobcodeActivityShareWithQuickbooks;
    this.manageJobAddLocationFragment = manageJobAddLocationFragment;
    this.manageJobAssignedChevron = manageJobAssignedChevron;
    this.manageJobAssignedTo = manageJobAssignedTo;
    this.manageJobAssignedToText = manageJobAssignedToText;
    this.manageJobAssignedToTextBorder = manageJobAssignedToTextBorder;
    this.manageJobName = manageJobName;
    this.manageJobNameBorder = manageJobNameBorder;
    this.manageJobNameInput = manageJobNameInput;
    this.manageJobParentChevron = manageJobParentChevron;
    this.manageJobParentClose = manageJobParentClose;
    this.manageJobParentJob = manageJobParentJob;
    this.manageJobParentJobBorder = manageJobParentJobBorder;
    this.manageJobParentJobName = manageJobParentJobName;
    this.manageJobShortcode = manageJobShortcode;
    this.manageJobShortcodeBorder = manageJobShortcodeBorder;
    this.manangeJobAssignedToClickTarget = manangeJobAssignedToClickTarget;
    this.manangeJobParentJobClickTarget = manangeJobParentJobClickTarget;
    this.manangeJobSave = manangeJobSave;
    this.qbConnectBorder = qbConnectBorder;
    this.shortcodeInput = shortcodeInput;
  }

  /**
   * The only member left for subclasses to implement; a null argument is allowed by its
   * annotation.
   */
  public abstract void setModel(@Nullable JobLocationViewModel model);

  @Nullable
  public JobLocationViewModel getModel() {
    // Returns null while mModel is unassigned, which is the state after construction unless
    // subclass code sets it.
    return mModel;
  }

  @NonNull
  public static ManageJobcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, and through the overload below inflates with no parent, so the
    // caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManageJobcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, LayoutInflater builds no parent layout params for
    // the root view; the container it is later added to decides its sizing.
    return ViewDataBinding.<ManageJobcodeFragmentBinding>inflateInternal(inflater, R.layout.manage_jobcode_fragment, null, false, component);
  }

  @NonNull
  public static ManageJobcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot true adds the inflated root to that parent; with false
    // the parent only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManageJobcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here or at the call above, always naming
    // R.layout.manage_jobcode_fragment, so a different layout id cannot be passed in.
    return ViewDataBinding.<ManageJobcodeFragmentBinding>inflateInternal(inflater, R.layout.manage_jobcode_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ManageJobcodeFragmentBinding bind(@NonNull View view) {
    // Wraps an existing view, for example one a fragment has already inflated, instead of creating
    // a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManageJobcodeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is told the expected layout id, and its result is cast to this type, so the
    // view given must be the root of manage_jobcode_fragment.
    return (ManageJobcodeFragmentBinding)bind(component, view, R.layout.manage_jobcode_fragment);
  }
}
