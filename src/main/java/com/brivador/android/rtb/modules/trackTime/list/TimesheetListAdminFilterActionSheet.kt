/*
 * Shows an action sheet that lets a user switch the timesheet list between all timesheets and only
 * their own, and shows it only when permission checks allow it. Each option row reads the
 * activity-scoped TimesheetListViewModel to mark the current choice. Tapping the other choice
 * changes the view model's filter, reloads the list data and closes the sheet. Rows are built in
 * onViewCreated, once the view exists, and reload is called right after.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.UIHelper

class TimesheetListAdminFilterActionSheet : ActionSheet() {
    override val fragmentManagerTag: String = "timesheet_list_admin_filter"
    override var showCancelButton: Boolean = false
    /**
     * Evaluated once, when the sheet instance is created; true if the user can manage all
     * timesheets or is an admin or a manager.
     */
    private val displayMyAllFilterOptions: Boolean = PermissionService.canManageAllTimesheets() ||
            PermissionService.isAdmin(UserService.getLoggedInUserId()) ||
            PermissionService.isManager(UserService.getLoggedInUserId())

    /**
     * Lazy, so requireActivity is only called once the fragment is attached; scoping to the
     * activity shares filter state with the list screen.
     */
    private val viewModel: TimesheetListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TimesheetListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        items = buildFilterRows()
        reload()
    }

    private fun buildFilterRows(): List<ActionSheetItem> {
        // Without permission the sheet has no rows at all.
        if (!displayMyAllFilterOptions) return emptyList()

        return listOf(
            TimesheetListFilterOption(getString(R.string.timesheet_list_filter_action_all_timesheets), true),
            TimesheetListFilterOption(getString(R.string.timesheet_list_filter_action_my_timesheets), false),
        )
    }

    /**
     * allTimesheets marks which filter the row stands for: true for all timesheets, false for the
     * user's own.
     */
    inner class TimesheetListFilterOption(
        private val title: String,
        private val allTimesheets: Boolean
    ) : ActionSheetItem() {

        override val dismissAfterClick: Boolean = false
        override val viewId: Int = R.layout.action_sheet_right_icon

        override fun populateView(view: View) {
            val viewingAllTimesheets = viewModel.viewingAllTimesheets
            val label: TextView = view.findViewById(R.id.actionSheetLabel)
            val image: ImageView = view.findViewById(R.id.actionSheetRightIcon)
            label.text = title

            // True when the row matches the view model's current state; e.g. viewingAllTimesheets
            // true with allTimesheets true highlights the "all" row and shows its icon.
            if ((viewingAllTimesheets && allTimesheets) || (!viewingAllTimesheets && !allTimesheets)) {
                val color = UIHelper.resolveColorFor(context, R.attr.timesheetListItemActiveTextColor)
                label.setTextColor(color)
                image.visibility = View.VISIBLE
                image.contentDescription = title
            } else {
                val color = UIHelper.resolveColorFor(context, R.attr.primaryTextColor)
                label.setTextColor(color)
                image.visibility = View.GONE
            }
        }

        override fun onClick() {
            // Tapping the option that is already selected does nothing, and the sheet stays open
            // because dismissAfterClick is false.
            if (allTimesheets == viewModel.viewingAllTimesheets) {
                return
            }

            // The filter is changed before loading so the reload uses the new choice.
            viewModel.toggleAllTimesheetsFilter(allTimesheets)
            viewModel.loadDataWithFilters()

            dismiss()
        }
    }
}
