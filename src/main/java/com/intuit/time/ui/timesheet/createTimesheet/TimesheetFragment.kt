/*
 * Hosts the timesheet Compose screen inside a fragment. It builds a view model for an existing or
 * a new timesheet from the fragment arguments, then shows TimesheetScreen in an AppComposeView.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

class TimesheetFragment : Fragment() {

    companion object {
        /**
         * Argument key under which callers pass an existing timesheet's id.
         */
        const val TIMESHEET_ID_ARG_KEY = "timesheetId"
    }

    /**
     * Assigned in onCreateView, so reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: TimesheetViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fall back to a new timesheet when no id is given or no existing one is found
        viewModel = arguments?.getString(TIMESHEET_ID_ARG_KEY)?.let {
            TimesheetViewModel.getExistingTimesheetInstance(it)
        } ?: TimesheetViewModel.getCreateTimesheetInstance()

        return AppComposeView(requireContext()).apply {
            setContent {
                // The activity is read when this content composes, so the fragment must still be
                // attached for the cast to succeed.
                TimesheetScreen(viewModel, activity as Activity)
            }
        }
    }
}
