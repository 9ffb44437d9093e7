package com.brivador.android.rtb.modules.trackTime.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType
import com.brivador.android.rtb.modules.filter.enums.isOfType
import com.brivador.android.utils.helpers.resolveColorFor

class TimesheetListTimeOffFilterActionSheet : ActionSheet() {
  private val fragmentManagerTag: String = "timesheet_list_time_off_filter_sheet"
  private val viewModel: TimesheetListViewModel by lazy {
    // Scoped to the activity, so this sheet reads and updates the same view model instance as
    // other fragments of that activity.
    ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(
      TimesheetListViewModel::class.java
    )
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Items must be set before reload so the sheet renders these three options.
    items = buildTimeOffFilterOptions()
    reload()
  }

  fun buildTimeOffFilterOptions(): List<TimesheetListTimeOffActionSheetItem> {
    return listOf(
      IncludeTimeOffActionSheetItem(),
      OnlyTimeOffActionSheetItem(),
      HideTimeOffActionSheetItem()
    )
  }

  override fun getFragmentManagerTag(): String = fragmentManagerTag

  open inner class TimesheetListTimeOffActionSheetItem(
    private val textId: Int,
    private val timeOffFilterType: TimeOffFilterType
  ): ActionSheetItem() {
    private val viewId: Int = R.layout.item_generic_action_sheet_basic
    private val dismissAfterClick: Boolean = true

    override fun populateView(view: View) {
      val actionIcon: ImageView = view.findViewById(R.id.generic_action_sheet_action_icon)
      actionIcon.visibility = View.GONE

      val activeTimeOffFilterType = viewModel.activeTimeOffFilterType
      val timeOffFilterTypeText: String = resources.getString(textId)
      val actionTitle: TextView = view.findViewById(R.id.generic_action_sheet_action_title)
      val actionCheckMark: ImageView = view.findViewById(R.id.generic_action_sheet_action_check_mark)
      actionTitle.text = timeOffFilterTypeText
      actionTitle.contentDescription = timeOffFilterTypeText

      // Checked on every populate, so the check mark follows whichever filter is active at that
      // moment.
      if (activeTimeOffFilterType.isOfType(timeOffFilterType)) {
        actionTitle.setTextColor(resolveColorFor(R.attr.timesheetListItemActiveTextColor, context))
        actionCheckMark.visibility = View.VISIBLE
        actionCheckMark.contentDescription = "$timeOffFilterTypeText selected"
      } else {
        actionTitle.setTextColor(resolveColorFor(R.attr.primaryTextColor, context))
        // INVISIBLE rather than GONE keeps the check mark's space, so row layout stays the same
        // either way.
        actionCheckMark.visibility = View.INVISIBLE
      }
    }

    override fun onClick() {
      val activeTimeOffFilterType = viewModel.activeTimeOffFilterType
      // Picking the already active option does nothing here: no update, no reload and no dismiss
      // call.
      if (activeTimeOffFilterType.isOfType(timeOffFilterType)) return
      // The filter is updated before loading so the reload uses the new value.
      viewModel.updateTimeOffFilterType(timeOffFilterType)
      viewModel.loadDataWithFilters()
      dismiss()
    }

    override fun getDismissAfterClick(): Boolean = dismissAfterClick
    override fun getViewId(): Int = viewId
  }

  inner class IncludeTimeOffActionSheetItem: TimesheetListTimeOffActionSheetItem(R.string.include_time_off, TimeOffFilterType.INCLUDE_TIME_OFF)
  inner class OnlyTimeOffActionSheetItem: TimesheetListTimeOffActionSheetItem(R.string.only_time_off, TimeOffFilterType.ONLY_TIME_OFF)
  inner class HideTimeOffActionSheetItem: TimesheetListTimeOffActionSheetItem(R.string.hide_time_off, TimeOffFilterType.HIDE_TIME_OFF)
}
