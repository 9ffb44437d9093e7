/*
 * Gives typed access to twenty-seven views in the fragment_overtime_layout layout. They form
 * groups by prefix: california, daily, dailyDouble and weekly sections, each with a
 * ConstraintLayout and a SwitchCompat, and the daily, dailyDouble and weekly sections add a
 * TextInputLayout, a TextInputEditText and a TextView. Shared views for the whole screen carry the
 * overtime prefix: save button, progress bar, scroll view, empty-state view, footer and separator.
 * There is also an UnsupportedSettingsLayout from the payroll settings package. inflate and bind
 * are the only ways to obtain an instance, and both route the layout id through ViewDataBinding.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.settings.payroll.UnsupportedSettingsLayout;

public abstract class FragmentOvertimeLayoutBinding extends ViewDataBinding {
  /**
   * The california group differs from the others: it has a title and a subtitle text view but no
   * text field or input layout.
   */
  @NonNull
  public final ConstraintLayout californiaConstraintLayout;

  @NonNull
  public final AppCompatTextView californiaSubtitleTextView;

  @NonNull
  public final SwitchCompat californiaSwitch;

  @NonNull
  public final TextView californiaTitleTextView;

  /**
   * This ConstraintLayout belongs to the daily group; dailyDoubleConstraintLayout just below is a
   * separate container with its own switch and field.
   */
  @NonNull
  public final ConstraintLayout dailyConstraintLayout;

  @NonNull
  public final ConstraintLayout dailyDoubleConstraintLayout;

  @NonNull
  public final SwitchCompat dailyDoubleOvertimeSwitch;

  @NonNull
  public final TextView dailyDoubleOvertimeTextView;

  /**
   * For the dailyDouble group, this edit text and its TextInputLayout wrapper use the TimeText
   * names, while its switch and label use the OvertimeSwitch and OvertimeTextView names.
   */
  @NonNull
  public final TextInputEditText dailyDoubleTimeTextField;

  @NonNull
  public final TextInputLayout dailyDoubleTimeTextLayout;

  @NonNull
  public final SwitchCompat dailyOvertimeSwitch;

  @NonNull
  public final TextInputEditText dailyOvertimeTextField;

  @NonNull
  public final TextInputLayout dailyOvertimeTextLayout;

  @NonNull
  public final TextView dailyOvertimeTextView;

  /**
   * This is the only ConstraintLayout with the overtime prefix; the four other ConstraintLayouts
   * belong to the california, daily, dailyDouble and weekly groups.
   */
  @NonNull
  public final ConstraintLayout overtimeConstraintContainer;

  /**
   * Typed as a plain View, so only base View operations such as visibility are available without a
   * cast.
   */
  @NonNull
  public final View overtimeEmptyStateView;

  @NonNull
  public final AppCompatTextView overtimeFooterTextView;

  @NonNull
  public final ProgressBar overtimeFragmentProgress;

  /**
   * Although the name mentions a line, this is a LinearLayout, so it can hold children.
   */
  @NonNull
  public final LinearLayout overtimeLawsSeparatorLine;

  @NonNull
  public final AppCompatButton overtimeSaveButton;

  @NonNull
  public final ScrollView overtimeScrollview;

  /**
   * A custom view type from another package; the layout must declare exactly this class for the
   * cast in the implementation to hold.
   */
  @NonNull
  public final UnsupportedSettingsLayout payRateUnsupportedSettingsFragment;

  /**
   * The weekly group mirrors the daily one: container, switch, text field, input layout and label.
   */
  @NonNull
  public final ConstraintLayout weeklyConstraintLayout;

  @NonNull
  public final SwitchCompat weeklyOvertimeSwitch;

  @NonNull
  public final TextInputEditText weeklyOvertimeTextField;

  @NonNull
  public final TextInputLayout weeklyOvertimeTextLayout;

  @NonNull
  public final TextView weeklyOvertimeTextView;

  /**
   * Parameters follow the alphabetical order of the field names. Many share a type (five
   * ConstraintLayouts, four SwitchCompats, three TextInputEditTexts), so passing two of them in
   * the wrong order compiles but silently crosses the sections.
   */
  protected FragmentOvertimeLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout californiaConstraintLayout,
      AppCompatTextView californiaSubtitleTextView, SwitchCompat californiaSwitch,
      TextView californiaTitleTextView, ConstraintLayout dailyConstraintLayout,
      ConstraintLayout dailyDoubleConstraintLayout, SwitchCompat dailyDoubleOvertimeSwitch,
      TextView dailyDoubleOvertimeTextView, TextInputEditText dailyDoubleTimeTextField,
      TextInputLayout dailyDoubleTimeTextLayout, SwitchCompat dailyOvertimeSwitch,
      TextInputEditText dailyOvertimeTextField, TextInputLayout dailyOvertimeTextLayout,
      TextView dailyOvertimeTextView, ConstraintLayout overtimeConstraintContainer,
      View overtimeEmptyStateView, AppCompatTextView overtimeFooterTextView,
      ProgressBar overtimeFragmentProgress, LinearLayout overtimeLawsSeparatorLine,
      AppCompatButton overtimeSaveButton, ScrollView overtimeScrollview,
      UnsupportedSettingsLayout payRateUnsupportedSettingsFragment,
      ConstraintLayout weeklyConstraintLayout, SwitchCompat weeklyOvertimeSwitch,
      TextInputEditText weeklyOvertimeTextField, TextInputLayout weeklyOvertimeTextLayout,
      TextView weeklyOvertimeTextView) {
    // The count passed up tells the base class how many observable local fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.californiaConstraintLayout = californiaConstraintLayout;
    this.californiaSubtitleTextView = californiaSubtitleTextView;
    this.californiaSwitch = californiaSwitch;
    this.californiaTitleTextView = californiaTitleTextView;
    this.dailyConstraintLayout = dailyConstraintLayout;
    this.dailyDoubleConstraintLayout = dailyDoubleConstraintLayout;
    this.dailyDoubleOvertimeSwitch = dailyDoubleOvertimeSwitch;
    this.dailyDoubleOvertimeTextView = dailyDoubleOvertimeTextView;
    this.dailyDoubleTimeTextField = dailyDoubleTimeTextField;
    this.dailyDoubleTimeTextLayout = dailyDoubleTimeTextLayout;
    this.dailyOvertimeSwitch = dailyOvertimeSwitch;
    this.dailyOvertimeTextField = dailyOvertimeTextField;
    this.dailyOvertimeTextLayout = dailyOvertimeTextLayout;
    this.dailyOvertimeTextView = dailyOvertimeTextView;
    this.overtimeConstraintContainer = overtimeConstraintContainer;
    this.overtimeEmptyStateView = overtimeEmptyStateView;
    this.overtimeFooterTextView = overtimeFooterTextView;
    this.overtimeFragmentProgress = overtimeFragmentProgress;
    this.overtimeLawsSeparatorLine = overtimeLawsSeparatorLine;
    this.overtimeSaveButton = overtimeSaveButton;
    this.overtimeScrollview = overtimeScrollview;
    this.payRateUnsupportedSettingsFragment = payRateUnsupportedSettingsFragment;
    this.weeklyConstraintLayout = weeklyConstraintLayout;
    this.weeklyOvertimeSwitch = weeklyOvertimeSwitch;
    this.weeklyOvertimeTextField = weeklyOvertimeTextField;
    this.weeklyOvertimeTextLayout = weeklyOvertimeTextLayout;
    this.weeklyOvertimeTextView = weeklyOvertimeTextView;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters for
   * the inflated tree.
   */
  @NonNull
  public static FragmentOvertimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes an explicit component together with the layout id to inflateInternal, which returns the
   * concrete binding for that layout.
   */
  @Deprecated
  @NonNull
  public static FragmentOvertimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOvertimeLayoutBinding>inflateInternal(inflater, R.layout.fragment_overtime_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the returned root view to a container.
   */
  @NonNull
  public static FragmentOvertimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOvertimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOvertimeLayoutBinding>inflateInternal(inflater, R.layout.fragment_overtime_layout, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_overtime_layout; otherwise the cast in the
   * overload below can fail.
   */
  public static FragmentOvertimeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding's static bind with the component and layout id, then casts the
   * result to this type.
   */
  @Deprecated
  public static FragmentOvertimeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOvertimeLayoutBinding)bind(component, view, R.layout.fragment_overtime_layout);
  }
}
