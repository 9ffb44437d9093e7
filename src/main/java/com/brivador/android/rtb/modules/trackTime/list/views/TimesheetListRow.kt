/*
 * Models one row of a timesheet list for display, turning times, jobcode, user, grouping position
 * and summary state into labels, Android visibility constants, drawables and colors. Values that
 * need only constructor data are computed once as properties, while anything needing a Context is
 * a method called when the row is bound. Whether the row counts as regular or break time comes
 * first from its first paired timesheet, falling back to the jobcode type. That classification
 * drives the active indicator and the colors. The companion's getPosition chooses the group
 * position callers pass in.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetKotlin
import com.brivador.android.rtb.modules.timesheet.TimesheetFlagPairing
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.timesheet.isRegularTimesheet
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.helpers.UIHelper

import java.util.Date

data class TimesheetListRow(
    private val title: String,
    val id: Int = 0,
    val start: Date? = null,
    val end: Date? = null,
    val active: Boolean,
    val type: String? = null,
    var duration: Int = 0,
    val jobcodeId: Int,
    val jobcodeType: String,
    val positionInGroup: TimesheetListItemPosition = TimesheetListItemPosition.SINGLE,
    val user: DbUser? = null,
    val isSummary: Boolean = false,
    val timesheets: List<TimesheetFlagPairing> = listOf<TimesheetFlagPairing>(),
    val approved: Boolean = false,
    val submitted: Boolean = false,
    val flagged: Boolean = false,
    val isPlaceholderTimesheet: Boolean = false,
) : TimesheetListItem {

    // global properties
    val totalTime = UIHelper.getHoursMinutesLabelFromDuration(BrivaDorMobile.getContext(), duration)
    /**
     * Like totalTime, this is computed once during construction, so later changes to duration or
     * this field do not update each other. It runs jobcode lookups each time a row is built,
     * including through copy().
     */
    var parentJobcodeName: String = getParentJobcode()

    // ui properties
    val bottomMarginInDp = when (positionInGroup) {
        // Rows that end a group get a 24dp gap below them, while TOP and MIDDLE rows get none so
        // the group's cards stack without gaps.
        TimesheetListItemPosition.SINGLE, TimesheetListItemPosition.BOTTOM -> 24
        TimesheetListItemPosition.TOP, TimesheetListItemPosition.MIDDLE -> 0
    }

    /**
     * Every branch requires active. A summary row also has to classify as regular, so an active
     * summary whose first paired timesheet is a break hides this and relies on
     * breakIndicatorVisibility instead.
     */
    val activeVisibility =
        if ((active && !isSummary) || (active && isSummary && isRegularTimesheet())) View.VISIBLE else View.GONE

    val userProfileVisibility =
        if (shouldShowUserProfile()) View.VISIBLE else View.GONE

    /**
     * Shown only on summary rows, and only when at least one paired timesheet is both active and a
     * break.
     */
    val breakIndicatorVisibility =
        if (isSummary && timesheets.any { it.timesheet.active && it.timesheet.isBreakTimesheet() }) View.VISIBLE else View.GONE

    /**
     * Matches jobcodeType exactly. Types in neither this set nor the unpaid one show no badge, and
     * summary rows never show one.
     */
    val jobcodePaidBadgeVisibility =
        if (!isSummary && setOf(
                "paid_break",
                "pto"
            ).contains(jobcodeType)
        ) View.VISIBLE else View.GONE

    val jobcodeUnpaidBadgeVisibility =
        if (!isSummary && setOf(
                "unpaid_break",
                "unpaid_time_off"
            ).contains(jobcodeType)
        ) View.VISIBLE else View.GONE

    val timesheetTimeInOutVisibility =
        if (start == null) View.GONE else View.VISIBLE

    // universal functions
    fun timeRange(context: Context): String {
        // An open timesheet with no end shows the localized "Now" text in the second slot of the
        // range.
        return context.getString(R.string.date_range_hyphen).format(
            start?.getHourMinuteString(),
            end?.getHourMinuteString() ?: context.getString(R.string.Now)
        )
    }

    fun timesheetTitle(context: Context): String {
        // An empty title falls back to the shift-total label.
        return title.isNotEmpty().let {
            when (it) {
                    true -> title
                    else -> context.getString(R.string.shift_total)
            }
        }
    }

    fun background(context: Context): Drawable? =
        ContextCompat.getDrawable(
            context,
            positionInGroup.let {
                when (it) {
                    TimesheetListItemPosition.TOP -> R.drawable.timesheet_list_item_top
                    TimesheetListItemPosition.BOTTOM -> R.drawable.timesheet_list_item_bottom
                    TimesheetListItemPosition.SINGLE -> R.drawable.timesheet_list_item_single
                    TimesheetListItemPosition.MIDDLE -> R.drawable.timesheet_list_item_middle
                }
            }
        )

    fun textColor(context: Context): Int =
        UIHelper.resolveColorFor(context,
            if (isRegularTimesheet() && active) R.attr.timesheetListItemActiveTextColor else if (isBreakTimesheet() && active && !isSummary) R.attr.timesheetListItemBreakTextColor else R.attr.primaryTextColor
        )

    /**
     * Unlike textColor, this ignores active and summary state and only chooses between the regular
     * and break colors.
     */
    fun activeColor(context: Context): Int =
        UIHelper.resolveColorFor(context,
            if (isRegularTimesheet()) R.attr.timesheetListItemActiveTextColor else R.attr.timesheetListItemBreakTextColor)

    // Walks up the jobcode tree; yields the name of the top-most ancestor, or " " when there is none.
    fun getParentJobcode(): String {
        var parentJobcodeName = " "
        if (jobcodeId != 0) {
            var currentJobcode = JobcodeDao.findById(jobcodeId)

            // Each step replaces the name with the next parent's name, so the value left is the
            // top-most ancestor's. For example, jobcode 5 with parent 3, whose parentId is 0,
            // returns the name of 3.
            while (currentJobcode != null && currentJobcode.parentId > 0) {
                currentJobcode = JobcodeDao.findById(currentJobcode.parentId)
                parentJobcodeName = currentJobcode?.name ?: " "
            }
        }

        return parentJobcodeName
    }
    
    fun isRegularTimesheet(): Boolean {
        // Only the first paired timesheet decides, so a mixed list is classified by its first
        // entry.
        return when (timesheets.isNotEmpty()) {
            true -> timesheets.first().timesheet.isRegularTimesheet()
            false -> BrivaDorTimesheetKotlin.isRegularTimesheet(jobcodeType)
        }
    }
    
    fun isBreakTimesheet(): Boolean {
        return when (timesheets.isNotEmpty()) {
            true -> timesheets.first().timesheet.isBreakTimesheet()
            false -> BrivaDorTimesheetKotlin.isBreakTimesheet(jobcodeType)
        }
    }

    fun shouldShowUserProfile(): Boolean = user != null

    companion object {
        fun getPosition(
            position: Int,
            totalSize: Int,
        ) =
            when {
                // The size check comes first, so a total of 0 or 1 gives SINGLE. For a size of 3,
                // positions 0, 1 and 2 map to TOP, MIDDLE and BOTTOM.
                totalSize <= 1 -> TimesheetListItemPosition.SINGLE
                position == 0 -> TimesheetListItemPosition.TOP
                position == totalSize - 1 -> TimesheetListItemPosition.BOTTOM
                else -> TimesheetListItemPosition.MIDDLE
            }
    }
}
