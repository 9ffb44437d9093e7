/*
 * Shows an action sheet that summarizes one user's timesheets for a day, reading everything from
 * the activity-scoped TimesheetListViewModel. onCreateView fetches the view model, builds the rows
 * and closes the sheet if no summary is present, then observes timesheetsInSummary to rebuild the
 * rows on each change. Sync events from the EventBus either ask the view model to reload the
 * summary or dismiss the sheet when the cached summary index no longer fits the list. The rows
 * come from three inner ActionSheetItem classes: a date and status title, a user total, and one
 * detail row per timesheet.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.SyncMessageEvent
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetFlagPairing
import com.brivador.android.rtb.modules.timesheet.calculateDurationSeconds
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class TimesheetListSummaryActionSheet : ActionSheet() {
    override val cancelButtonText = com.intuit.time.R.string.close
    override val fragmentManagerTag = "timesheet_list_summary"

    /**
     * Set only in onCreateView, so the event handler and onDestroy check isInitialized before
     * touching it.
     */
    private lateinit var viewModel: TimesheetListViewModel

    /**
     * Registration happens at construction, before any view exists, so sync events can arrive
     * early; the handler returns when the view model is not yet set.
     */
    init {
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Scoped to the activity, so the sheet shares summary state with the timesheet list screen
        // rather than holding its own copy.
        viewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(TimesheetListViewModel::class.java)
        // Runs before the null check below; with no summary the title falls back to the current
        // date and the other rows come out empty.
        buildAndReloadRows()

        if (viewModel.timesheetsInSummary.value == null) {
            this.dismiss()
        }

        // Bound to the view lifecycle, so the observer stops when the sheet's view is destroyed.
        viewModel.timesheetsInSummary.observe(viewLifecycleOwner) {
            if (it != null) {
                // Rebuild the summary content whenever the summarized row changes
                lifecycleScope.launch(Dispatchers.Main) { buildAndReloadRows() }
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in init.
        EventBusUtils.unregister(this)
        // Tells the shared view model the summary is closed once the sheet is destroyed for good.
        if (::viewModel.isInitialized && activity?.isChangingConfigurations != true) {
            viewModel.dismissTimesheetSummaryForUser()
        }
    }

    /**
     * Rebuilds all ActionSheetItems (title, user and timesheet rows) from the current summary and reloads the sheet.
     */
    internal fun buildAndReloadRows() {
        // List order sets display order: title first, then the user header (possibly empty), then
        // one row per timesheet.
        this.items = buildTitleRow() + buildUserRow() + buildTimesheetRows()
        this.reload()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun syncStartedEventListener(
        event: SyncMessageEvent
    ) {
        // The subscriber runs on the posting thread, so the work is moved to the main thread
        // inside the fragment's lifecycle scope before it reads LiveData or changes the UI.
        lifecycleScope.launch(Dispatchers.Main) {
            if (!::viewModel.isInitialized) return@launch
            val timesheets = viewModel.timesheetList.value
            if (timesheets != null) {
                // The sheet closes when the cached summary index falls outside the refreshed list;
                // for example, a size of 3 with index 3 dismisses, while index 2 reloads the
                // summary.
                if (timesheets.size <= viewModel.cachedSummaryIndex) {
                    // Any exception from dismissing is printed and swallowed, so a failed dismiss
                    // does not escape the event handler.
                    try {
                        this@TimesheetListSummaryActionSheet.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (timesheets.size > 0) {
                    viewModel.reloadTimesheetSummary()
                } else {
                    this@TimesheetListSummaryActionSheet.dismiss()
                }
            }
        }
    }

    private fun buildTitleRow(): List<ActionSheetItem> {
        val timesheets = viewModel.timesheetsInSummary.value?.timesheets
        // The first timesheet supplies the date and user; an empty or missing summary falls back
        // to now and user id 0.
        val date = timesheets?.firstOrNull()?.timesheet?.date ?: Date()
        val userId = timesheets?.firstOrNull()?.timesheet?.userId ?: 0
        // Today shows the today string, other dates in the current year use "EEE, MMM d" (for
        // example "Tue, Mar 5"), and older dates add the year.
        val dateString = when {
            DateUtils.isToday(date.time) -> {
                getString(com.intuit.time.R.string.today_string)
            }
            DateTimeHelper.isDateInCurrentYear(date) -> {
                DateTimeHelper.getInstance().stringFromDate(date, "EEE, MMM d")
            }
            else -> {
                DateTimeHelper.getInstance().stringFromDate(date, "EEE, MMM d, yyyy")
            }
        }
        // A single approved or submitted date among the timesheets is enough to set the flag for
        // the whole title.
        val isApproved = if (timesheets?.any { UserService.isUserTimeApproved(userId, it.timesheet.dateString) } == true) true else false
        val isSubmitted = if (timesheets?.any { UserService.isUserTimeSubmitted(userId, it.timesheet.dateString) } == true) true else false

        val listRow = TimesheetListSummaryTitle(
            dateString, isApproved, isSubmitted
        )

        return listOf(listRow)
    }

    private fun buildUserRow(): List<ActionSheetItem> {
        // No user row is added when the fragment is detached or no summary user is set.
        val context = this.context ?: return emptyList()
        val user: DbUser = viewModel.timesheetSummaryUser.value ?: return emptyList()

        // The logged-in user's name gets the localized "you" string appended after a space.
        val userFullName = if (user.id == UserService.getLoggedInUserId()) {
            val you = BrivaDorMobile.getContext().getString(R.string.you)
            "${user.fullName} $you"
        } else {
            user.fullName
        }
        // Sums durations in seconds, skipping unpaid breaks; for example, 3600 of work plus an
        // 1800 unpaid_break gives 3600.
        val totalUserTime = viewModel.timesheetsInSummary.value?.timesheets?.map { it.timesheet }?.fold(0) { total, timesheet ->
            if (timesheet.jobcodeType != "unpaid_break") {
                total + calculateDurationSeconds(timesheet)
            } else {
                total
            }
        } ?: 0

        val headerRow = TimesheetListSummaryDuration(
            title = userFullName, duration = UIHelper.getHoursMinutesLabelFromDuration(context, totalUserTime)
        )
        return listOf(headerRow)
    }

    private fun buildTimesheetRows(): List<ActionSheetItem> {
        // One detail row per pairing, in the summary's order; a missing summary gives no rows.
        return viewModel.timesheetsInSummary.value?.timesheets?.map {
            TimesheetListSummaryDetail(it)
        } ?: emptyList()
    }



    /**
     * Builds its TimesheetListRow once at construction and reuses that row's formatting (title,
     * badges, colors, total) in populateView.
     */
    inner class TimesheetListSummaryDetail(timesheetFlag: TimesheetFlagPairing) : ActionSheetItem() {
        val timesheet: BrivaDorTimesheet = timesheetFlag.timesheet

        /**
         * The row counts as flagged when the pairing has any flags.
         */
        private val timesheetViewItem = TimesheetListRow(
            title = timesheet.jobcodeName,
            id = timesheet.localId,
            start = timesheet.start,
            end = timesheet.end,
            active = timesheet.active,
            type = timesheet.type,
            duration = timesheet.duration.toInt(),
            jobcodeId = timesheet.jobcodeId,
            jobcodeType = timesheet.jobcodeType,
            flagged = timesheetFlag.flags.isNotEmpty(),
            timesheets = listOf(timesheetFlag),
        )

        /**
         * Clicking a row keeps the sheet open.
         */
        override var dismissAfterClick: Boolean = false

        override val viewId: Int = R.layout.timesheet_list_summary_action_sheet_item

        override fun onClick() {
            // postValue hands the id to the shared view model asynchronously, so the list screen
            // can bring that timesheet into focus.
            viewModel.timesheetToFocus.postValue(timesheet.localId)
        }

        override fun populateView(view: View) {
            // Nothing is filled in when the sheet is no longer attached to a context.
            val context = this@TimesheetListSummaryActionSheet.context ?: return
            val titleView = view.findViewById<TextView>(com.qualtrics.R.id.title)
            val activeBubbleView = view.findViewById<View>(R.id.activeBubble)
            val parentJobcodeNameView = view.findViewById<TextView>(R.id.parent_title)
            val totalTimeView = view.findViewById<TextView>(R.id.totalTimeContainer)
            val inOutColon = view.findViewById<TextView>(R.id.timeInOut)

            titleView.text = timesheetViewItem.timesheetTitle(context)

            view.findViewById<TextView>(R.id.jobcodePaidBadge).visibility = timesheetViewItem.jobcodePaidBadgeVisibility
            view.findViewById<TextView>(R.id.jobcodeUnpaidBadge).visibility = timesheetViewItem.jobcodeUnpaidBadgeVisibility
            activeBubbleView.visibility = timesheetViewItem.activeVisibility

            val parentJobcode = timesheetViewItem.parentJobcodeName
            // The parent title is only made visible here; a blank parent name leaves the view as
            // the layout sets it.
            if (!parentJobcode.isNullOrBlank()) {
                parentJobcodeNameView.visibility = View.VISIBLE
                parentJobcodeNameView.text = parentJobcode
            }

            totalTimeView.text = timesheetViewItem.totalTime

            view.findViewById<View>(R.id.flagIcon).visibility = if (timesheetViewItem.flagged) View.VISIBLE else View.GONE

            // Start and end times fill the date_range_hyphen format, with "?" as the end while the
            // timesheet has none; without a start time the range view is hidden.
            val timeInOutStart = timesheetViewItem.start
            if (timeInOutStart != null) {
                val inOutString = getString(R.string.date_range_hyphen)
                inOutColon.text = String.format(
                    inOutString, timeInOutStart.getHourMinuteString(), if (timesheetViewItem.end != null) {
                        timesheetViewItem.end!!.getHourMinuteString()
                    } else {
                        "?"
                    }
                )
            } else {
                inOutColon.visibility = View.GONE
            }

            // Active rows use the active color for the bubble tint, title and total; inactive rows
            // get the plain text color and leave the bubble tint alone.
            if (timesheetViewItem.active) {
                val color = timesheetViewItem.activeColor(context)
                activeBubbleView.backgroundTintList = ColorStateList.valueOf(color)
                titleView.setTextColor(color)
                totalTimeView.setTextColor(color)
            } else {
                val textColor = timesheetViewItem.textColor(context)
                titleView.setTextColor(textColor)
                totalTimeView.setTextColor(textColor)
            }
        }
    }

    /**
     * Header row pairing the user's display name with the formatted total; clicks do nothing.
     */
    inner class TimesheetListSummaryDuration(private val title: String, private val duration: String) : ActionSheetItem() {
        override var dismissAfterClick: Boolean = false

        override val viewId: Int = R.layout.timesheet_list_summary_action_sheet_duration

        override fun onClick() {}

        override fun populateView(view: View) {
            view.findViewById<TextView>(com.qualtrics.R.id.title).text = title
            view.findViewById<TextView>(R.id.duration).text = duration
        }
    }

    /**
     * Date heading with an optional status label, where approved takes precedence over submitted.
     */
    inner class TimesheetListSummaryTitle(private val title: String, val approved: Boolean, val submitted: Boolean) : ActionSheetItem() {

        override var dismissAfterClick: Boolean = false

        override val viewId: Int = R.layout.timesheet_list_summary_action_sheet_title

        override fun onClick() {}

        override fun populateView(view: View) {
            view.findViewById<TextView>(com.qualtrics.R.id.title).text = title
            val approvedSubmittedView = view.findViewById<TextView>(R.id.approveSubmitted)
            // The separator dot and status label are shown or hidden together.
            if (approved) {
                view.findViewById<View>(R.id.seperatorDot).visibility = View.VISIBLE
                approvedSubmittedView.visibility = View.VISIBLE
                approvedSubmittedView.text = getString(R.string.approved)
                // The color falls back to 0 when the fragment has no context.
                approvedSubmittedView.setTextColor(context?.resources?.getColor(R.color.green) ?: 0)
            } else if (submitted) {
                view.findViewById<View>(R.id.seperatorDot).visibility = View.VISIBLE
                approvedSubmittedView.visibility = View.VISIBLE
                approvedSubmittedView.text = getString(R.string.submitted)
                approvedSubmittedView.setTextColor(context?.resources?.getColor(com.qualtrics.R.color.gray) ?: 0)
            } else {
                // With neither status, both the dot and the label are removed from the layout.
                view.findViewById<View>(R.id.seperatorDot).visibility = View.GONE
                approvedSubmittedView.visibility = View.GONE
            }
        }
    }
}
