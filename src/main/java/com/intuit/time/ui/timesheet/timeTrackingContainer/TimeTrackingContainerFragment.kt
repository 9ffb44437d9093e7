/*
 * Hosts the time tracking container screen in a Compose view and wires a menu callback that opens
 * timesheet creation as a modal. The listener and the view model are both assigned inside
 * onCreateView, so reading either before the view is created throws.
 */
package com.intuit.time.ui.timesheet.timeTrackingContainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.intuit.time.ui.timesheet.createTimesheet.TimesheetFragment
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

class TimeTrackingContainerFragment : Fragment() {

    /**
     * Outside code can read this, but only onCreateView assigns it.
     */
    lateinit var menuItemClickListener: MenuItemClickListener
        private set

    companion object {
        /**
         * Only this id opens the modal; any other id is ignored.
         */
        const val ADD_TIMESHEET_MENU_ITEM_ID =
            1
    }

    lateinit var viewModel: TimesheetViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opens the timesheet creation screen as a modal without toolbar and dividers
        menuItemClickListener = MenuItemClickListener { menuItemId ->
            if (menuItemId == ADD_TIMESHEET_MENU_ITEM_ID) {
                // With no navigation delegate set, the safe call makes the click do nothing.
                Navigation.delegate?.launchModal(TimesheetFragment()) { intent ->
                    intent.putExtra("fragmentNoToolbar", true)
                    intent.putExtra("fragmentNoDividers", true)
                }
            }
        }

        viewModel = TimesheetViewModel.getActiveTimesheetInstance()

        val view = AppComposeView(requireContext())
        view.setContent {
            TimeTrackingContainerScreen(viewModel = viewModel)
        }
        return view
    }
}
