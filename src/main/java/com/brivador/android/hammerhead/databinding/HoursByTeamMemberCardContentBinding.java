/*
 * Binds the hours_by_team_member_card_content layout. It has eleven view fields: a date, total
 * hours with its label, overtime text with a warning icon, four breakdown hour texts and two
 * LinearLayouts that group them. It also holds a bindable view model. Callers get an instance
 * through inflate or bind, then call setVm, which a subclass implements, while getVm returns the
 * stored mVm. Overloads without a component argument supply DataBindingUtil.getDefaultComponent()
 * and route to inflateInternal or bind with the layout id.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.approveTime.HoursByTeamMemberOverviewCardContentViewModel;

public abstract class HoursByTeamMemberCardContentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView breakdownDoubleHour;

  @NonNull
  public final MaterialTextView breakdownPtoHour;

  @NonNull
  public final MaterialTextView breakdownRegHour;

  @NonNull
  public final MaterialTextView breakdownTimeHalfHour;

  @NonNull
  public final MaterialTextView cardContentDate;

  @NonNull
  public final MaterialTextView cardContentOvertimeTracked;

  @NonNull
  public final AppCompatImageView cardContentOvertimeTrackedWarning;

  @NonNull
  public final MaterialTextView cardContentTotalHours;

  @NonNull
  public final MaterialTextView cardContentTotalHoursLabel;

  @NonNull
  public final LinearLayout hoursBreakdownLayout;

  @NonNull
  public final LinearLayout totalHoursLayout;

  @Bindable
  protected HoursByTeamMemberOverviewCardContentViewModel mVm;

  protected HoursByTeamMemberCardContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView breakdownDoubleHour,
      MaterialTextView breakdownPtoHour, MaterialTextView breakdownRegHour,
      MaterialTextView breakdownTimeHalfHour, MaterialTextView cardContentDate,
      MaterialTextView cardContentOvertimeTracked,
      AppCompatImageView cardContentOvertimeTrackedWarning, MaterialTextView cardContentTotalHours,
      MaterialTextView cardContentTotalHoursLabel, LinearLayout hoursBreakdownLayout,
      LinearLayout totalHoursLayout) {
    // Views are stored in alphabetical order of field name, which matches the parameter list a
    // subclass must pass.
    super(_bindingComponent, _root, _localFieldCount);
    this.breakdownDoubleHour = breakdownDoubleHour;
    this.breakdownPtoHour = breakdownPtoHour;
    this.breakdownRegHour = breakdownRegHour;
    this.breakdownTimeHalfHour = breakdownTimeHalfHour;
    this.cardContentDate = cardContentDate;
    this.cardContentOvertimeTracked = cardContentOvertimeTracked;
    this.cardContentOvertimeTrackedWarning = cardContentOvertimeTrackedWarning;
    this.cardContentTotalHours = cardContentTotalHours;
    this.cardContentTotalHoursLabel = cardContentTotalHoursLabel;
    this.hoursBreakdownLayout = hoursBreakdownLayout;
    this.totalHoursLayout = totalHoursLayout;
  }

  /**
   * Accepts null; getVm reads back whatever the subclass implementation has left in mVm.
   */
  public abstract void setVm(@Nullable HoursByTeamMemberOverviewCardContentViewModel vm);

  @Nullable
  public HoursByTeamMemberOverviewCardContentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static HoursByTeamMemberCardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoursByTeamMemberCardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the card to root immediately; false uses root only for layout
    // parameters, and a null root gives none.
    return ViewDataBinding.<HoursByTeamMemberCardContentBinding>inflateInternal(inflater, R.layout.hours_by_team_member_card_content, root, attachToRoot, component);
  }

  @NonNull
  public static HoursByTeamMemberCardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoursByTeamMemberCardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout parameters come from whichever container later adds the
    // view.
    return ViewDataBinding.<HoursByTeamMemberCardContentBinding>inflateInternal(inflater, R.layout.hours_by_team_member_card_content, null, false, component);
  }

  public static HoursByTeamMemberCardContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HoursByTeamMemberCardContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from hours_by_team_member_card_content.
    return (HoursByTeamMemberCardContentBinding)bind(component, view, R.layout.hours_by_team_member_card_content);
  }
}
