/*
 * Shows a bottom sheet that lists the logged-in user's break jobcodes and clocks the user into the
 * one tapped. On creation it gets PossibleBreak entries from TimesheetSelectionFactory, puts them
 * as rows under a title row and reloads the sheet. Each row draws its label, paid or unpaid badge,
 * duration and rule note, and a tap passes the row's jobcode id to the activity's
 * TrackTimeViewModel.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.secondsToHours

class BreakTimesheetSelectionActionSheet : ActionSheet() {

    override val setExpanded = true

    override val fragmentManagerTag = "BreakTimesheetSelectionActionSheet"

    /**
     * Scoped to the activity, so the sheet shares one view model instance with other screens of
     * that activity; requireActivity() throws if this is first read while the sheet is detached.
     */
    private val trackTimeViewModel: TrackTimeViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(TrackTimeViewModel::class.java)
    }


    private var possibleBreakTimesheets: List<PossibleBreak> = emptyList()

    /**
     * Read once when the sheet object is constructed, before onCreate, so it holds the user logged
     * in at that moment.
     */
    private val currentUserId = UserService.getLoggedInUserId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        possibleBreakTimesheets = TimesheetSelectionFactory.getBreakSuggestions(currentUserId)

        // The break list must be loaded first, because buildTimesheetSelections reads it.
        items = buildTimesheetSelections()
        reload()
    }

    private fun buildTimesheetSelections() : List<ActionSheetItem> {
       // The title row always comes first: two break jobcodes give the title plus two rows, and
       // none gives only the title.
       var timesheetSelections = mutableListOf<ActionSheetItem>(TimesheetSelectionActionSheetTitle())

        if (possibleBreakTimesheets.isNotEmpty()) {
            timesheetSelections.addAll(possibleBreakTimesheets.map { TimesheetSelectionActionSheetRecentJob(it) })
        }

        return timesheetSelections

    }

    private fun selectRecentCompletion(possibleBreak: PossibleBreak) {
        trackTimeViewModel.clockInToBreak(possibleBreak.breakTimesheet.jobcodeId)
    }

    inner class TimesheetSelectionActionSheetRecentJob(
            private val possibleBreak: PossibleBreak
    ) : ActionSheetItem() {
        override val viewId: Int = R.layout.action_sheet_item_badge


        override fun populateView(view: View) {
            val rightSubText = view.findViewById<TextView>(R.id.actionSheetRightSubText)

            view.findViewById<TextView>(R.id.actionSheetLabel).text = possibleBreak.breakTimesheet.jobcodeName


            // Returns early when the fragment has no context, leaving the label set but the badge,
            // duration and rule note unchanged.
            view.findViewById<TextView>(R.id.actionSheetBadge).text = textForJobcodeType(
                    possibleBreak.breakTimesheet.jobcodeType,
                    context ?: return)

            // A zero duration shows the "no set length" text; any other value, such as 1800, is
            // formatted by secondsToHours.
            view.findViewById<TextView>(R.id.actionSheetRightText).text = if (possibleBreak.breakDurationSeconds == 0) {
                resources.getString(R.string.break_no_set_length)
            } else {
                possibleBreak.breakDurationSeconds.secondsToHours()
            }

            // Both flags give the combined text and one flag gives its own text; with neither flag
            // the note is hidden.
            if (possibleBreak.isBreakRequried && possibleBreak.isBreakAutoEnding) {
                rightSubText.text = resources.getString(R.string.auto_ending_required_break)
            } else if (possibleBreak.isBreakRequried) {
                rightSubText.text = resources.getString(R.string.required)
            } else if (possibleBreak.isBreakAutoEnding) {
                rightSubText.text = resources.getString(R.string.auto_ending)
            } else {
                rightSubText.visibility = View.GONE
            }
        }

        override fun onClick() {
            selectRecentCompletion(possibleBreak)
        }
    }

    /**
     * Nested rather than inner, so it holds no fragment reference and reads its title through the
     * application context.
     */
    class TimesheetSelectionActionSheetTitle() : ActionSheetItem() {
        override val viewId: Int = R.layout.timesheet_list_admin_filter_action_sheet_title


        override fun populateView(view: View) {

            view.findViewById<TextView>(R.id.title).text = BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_select_break)
        }
    }

    /**
     * Any type other than the two break types gives an empty string, so the badge shows blank.
     */
    fun textForJobcodeType(type: String, context: Context) : String {
        return if (type == "paid_break") {
            context.getString(R.string.paid)
        } else if (type == "unpaid_break") {
            context.getString(R.string.unpaid)
        } else {
            ""
        }
    }
}
