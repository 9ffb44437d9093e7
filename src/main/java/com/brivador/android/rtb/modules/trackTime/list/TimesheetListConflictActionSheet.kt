/*
 * Lists one user's timesheets in a date range, grouped by day, in an action sheet. newInstance
 * sets the user id and dates. onCreate restores them from saved state if present and then queries
 * the timesheets. onViewCreated turns the results into rows. Each day gets a bold date title, then
 * one item per timesheet showing job code, time range, active state and flag icon, with padding
 * rows between days. onSaveInstanceState stores the query inputs so the same query can run again
 * after recreation.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.BrivaDorFlag
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.toShortDateString
import java.util.Date

class TimesheetListConflictActionSheet : ActionSheet() {

    override val fragmentManagerTag: String = "timesheet_list_conflict"
    /**
     * Uses a string resource from another package's R class.
     */
    override val cancelButtonText: Int = com.intuit.time.R.string.close

    private var timesheets: List<BrivaDorTimesheet> = emptyList()
    /**
     * -1 means no user was set; newInstance overwrites it.
     */
    private var userId: Int = -1
    /**
     * Defaults to the start of today if neither newInstance nor saved state supplies a date.
     */
    private var startDate: Date = Date().beginningOfDay()
    private var endDate: Date? = null

    companion object {
        /**
         * Values go into fields, not fragment arguments, so they survive recreation only through
         * onSaveInstanceState.
         */
        fun newInstance(userId: Int, startDate: Date, endDate: Date?): TimesheetListConflictActionSheet {
            return TimesheetListConflictActionSheet().apply {
                this.userId = userId
                this.startDate = startDate
                this.endDate = endDate
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on recreation; a missing or non-Date value keeps the current field through the
        // elvis fallback.
        savedInstanceState?.let {
            userId = it.getInt("userId", -1)
            // API 33 and later use the typed getSerializable overload; older versions use the
            // deprecated call with a safe cast.
            startDate = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("startDate", Date::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("startDate") as? Date
            }) ?: startDate

            endDate = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("endDate", Date::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("endDate") as? Date
            }) ?: endDate
        }

        // Runs synchronously in onCreate, with START as the date column and "ASC" ordering; the
        // result is kept for buildRows.
        val timesheets = TimesheetService.getTimesheetsInRange(
            userId, null, null, null, startDate, endDate, TimesheetDateColumn.START, null, null, "ASC"
        )
        this.timesheets = timesheets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are built here because the timesheets were already loaded in onCreate.
        items = buildRows()
        reload()
    }

    /**
     * Keys must match the ones read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("userId", userId)
        outState.putSerializable("startDate", startDate)
        outState.putSerializable("endDate", endDate)

        super.onSaveInstanceState(outState)
    }

    private fun buildRows(): List<ActionSheetItem> {

        val list = mutableListOf<ActionSheetItem>()

        // put together map with date as the key and a list of timesheets as the value
        val groupings = timesheets.groupBy { it.start?.toShortDateString() }
        // groupBy keeps keys in first-seen order, so days follow the query's order; timesheets
        // with a null start share a null key.
        groupings.forEach { (day, timesheets) ->

            // add some space between groups
            if (list.isNotEmpty()) {
                // Padding goes only before the second and later groups; e.g. three dated days give
                // two padding rows.
                list.add(TimesheetListPadding())
            }

            // A group with a null date gets no title and no item rows.
            day?.let {
                // add date title row
                list.add(TimesheetListConflictTitleRows(it))

                // add timesheet rows
                timesheets.forEach { timesheet ->
                    list.add(TimesheetListConflictItem(timesheet))
                }
            }
        }

        return list
    }

    /**
     * Flags are loaded in the constructor, once per row, when buildRows runs.
     */
    inner class TimesheetListConflictItem(timesheet: BrivaDorTimesheet) : ActionSheetItem() {
        override val dismissAfterClick: Boolean = false
        override val viewId: Int = R.layout.timesheet_list_summary_action_sheet_item
        val flags: List<BrivaDorFlag> = FlagsDao.allFlagsForTimesheet(timesheet)
        private val timesheetViewItem: TimesheetListRow

        /**
         * Copies the timesheet's fields into a TimesheetListRow, which supplies the title, badges,
         * visibilities and colours used in populateView.
         */
        init {
            timesheetViewItem = with(timesheet) {
                TimesheetListRow(
                    title = jobcodeName,
                    id = localId,
                    start = start,
                    end = end,
                    active = active,
                    type = type,
                    duration = duration,
                    jobcodeId = jobcodeId,
                    jobcodeType = jobcodeType,
                    flagged = flags.isNotEmpty()
                )
            }
        }

        override fun populateView(view: View) {
            // Leaves the view unfilled if the fragment is not attached to an activity.
            val activity = this@TimesheetListConflictActionSheet.activity ?: return
            val title = view.findViewById<TextView>(R.id.title)

            // timesheet_bar_title
            title.text = timesheetViewItem.timesheetTitle(activity)
            view.findViewById<TextView>(R.id.jobcodePaidBadge).visibility =
                timesheetViewItem.jobcodePaidBadgeVisibility
            view.findViewById<TextView>(R.id.jobcodeUnpaidBadge).visibility =
                timesheetViewItem.jobcodeUnpaidBadgeVisibility
            // timesheet_status active view
            val activeBubble = view.findViewById<View>(R.id.activeBubble)
            // timesheet_time_range
            val timeRange = view.findViewById<TextView>(R.id.totalTimeContainer)

            activeBubble.visibility = timesheetViewItem.activeVisibility

            // show the parent jobcode that this timesheet is used against
            val parentJobcodeNameView = view.findViewById<TextView>(R.id.parent_title)
            val parentJobcodeName = timesheetViewItem.parentJobcodeName
            // The parent label is hidden when the name is null or blank, so no empty label shows.
            if (!parentJobcodeName.isNullOrBlank()) {
                parentJobcodeNameView.apply {
                    visibility = View.VISIBLE
                    text = parentJobcodeName
                }
            } else {
                parentJobcodeNameView.visibility = View.GONE
            }

            timeRange.text = timesheetViewItem.timeRange(activity)

            val flagIcon = view.findViewById<ImageView>(R.id.flagIcon)

            flagIcon.visibility = if (timesheetViewItem.flagged) View.VISIBLE else View.GONE

            // Active timesheets tint the bubble, title and time range with the active colour;
            // inactive ones recolour only the title and time range.
            if (timesheetViewItem.active) {
                val activeColor = timesheetViewItem.activeColor(activity)
                activeBubble.backgroundTintList = ColorStateList.valueOf(activeColor)
                title.setTextColor(activeColor)
                timeRange.setTextColor(activeColor)
            } else {
                val textColor = timesheetViewItem.textColor(activity)
                title.setTextColor(textColor)
                timeRange.setTextColor(textColor)
            }
        }
    }

    /**
     * Date header row; the separator dot and approve text are hidden because this row shows only a
     * date.
     */
    inner class TimesheetListConflictTitleRows(private val title: String) : ActionSheetItem() {
        override val dismissAfterClick: Boolean = false
        override val viewId: Int = R.layout.timesheet_list_summary_action_sheet_title

        override fun populateView(view: View) {

            view.findViewById<TextView>(R.id.title).apply {
                text = title
                setTextAppearance(R.style.TrackTimeBottomSheet_Title_BoldText)
            }
            view.findViewById<View>(R.id.seperatorDot).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.approveSubmitted).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Empty spacer row placed between day groups.
     */
    inner class TimesheetListPadding : ActionSheetItem() {
        override val viewId: Int = R.layout.timesheet_list_padding

        override fun populateView(view: View) {
            // do nothing
        }
    }
}
