/*
 * Pages timesheet view items into a forward-only paged list, with the actual fetching left to
 * subclasses through getTimesheets. loadInitial asks for offset 0 and loadAfter passes the page
 * key on as the next offset, so each response's nextPage drives the following load until it is
 * null. Two helpers turn timesheet/flag pairings into rows grouped under date headers built by
 * buildTimesheetHeaderTitle. One helper emits one row per timesheet and the other emits one
 * summary row per user. The open fields are state for subclasses; no method in this class reads
 * them.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.text.format.DateUtils
import androidx.paging.PageKeyedDataSource
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetFlagPairing
import com.brivador.android.rtb.modules.timesheet.calculateDurationSeconds
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date

abstract class BaseTimesheetListDataSource : PageKeyedDataSource<Int, TimesheetListItem>() {

    open var userId = -1
    open var filters: List<TimesheetFilterType> = emptyList()
    open var timesheets: List<BrivaDorTimesheet> = emptyList()

    open var isUserAdmin = false

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, TimesheetListItem>
    ) {
        // Pages are only loaded forward
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, TimesheetListItem>
    ) {
        // Fetch the initial page with requested load size
        val response = getTimesheets(0, params.requestedLoadSize)
        // A null previous key tells the paging library there is nothing before this page, which is
        // why loadBefore can stay empty; a null nextPage ends loading after the first page.
        callback.onResult(response.timesheets, null, response.nextPage) // No previous page
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, TimesheetListItem>
    ) {
        // Load the next page using the key and requested load size
        val response = getTimesheets(params.key, params.requestedLoadSize)
        // The key is handed to getTimesheets as its offset, so a subclass must return the offset
        // of the next item as nextPage, or null to stop.
        callback.onResult(response.timesheets, response.nextPage)
    }

    /**
     * With both defaults, a caller asks for every item from the start in a single call.
     */
    abstract fun getTimesheets(offset: Int = 0, take: Int = Int.MAX_VALUE): TimesheetsPageRequest

    data class TimesheetsPageRequest(
        val timesheets: List<TimesheetListItem>,
        val nextPage: Int? = null
    )

    fun transformTimesheetsToViewItems(
        _timesheets: List<TimesheetFlagPairing>,
        users: List<DbUser>
    ): List<TimesheetListItem> {
        val items = mutableListOf<TimesheetListItem>()
        /**
         * groupBy keeps dates in order of first appearance, so headers follow the input order;
         * grouping uses Date equality, so only identical instants share a header.
         */
        val groupedTimesheets = _timesheets.groupBy { it.timesheet.date }

        for ((date, timesheets) in groupedTimesheets) {
            val timesheetsListItems = timesheets.map { it.timesheet }
            // Prepare header item
            val headerItem: TimesheetListHeader
            val headerTitle = buildTimesheetHeaderTitle(date)
            // The header total skips unpaid_break entries, and an entry whose duration calculation
            // throws counts as 0. For example, entries of 3600 s regular, 1800 s unpaid_break and
            // one that throws give 3600.
            val headerDuration =
                timesheetsListItems.filter { timesheet -> timesheet.jobcodeType != "unpaid_break" }
                    .sumOf {
                        try {
                            calculateDurationSeconds(it)
                        } catch (ex: Exception) {
                            0
                        }
                    }
            // Approval and submission are checked against the first entry's user for the whole
            // group. The header counts as approved or submitted if any entry's date string
            // qualifies.
            val userId = timesheetsListItems.firstOrNull()?.userId ?: 0
            val approved = timesheetsListItems.any { ts ->
                UserService.isUserTimeApproved(
                    userId,
                    ts.dateString
                )
            }
            val submitted = timesheetsListItems.any { ts ->
                UserService.isUserTimeSubmitted(
                    userId,
                    ts.dateString
                )
            }
            headerItem = TimesheetListHeader(
                headerTitle,
                headerDuration,
                true,
                approved,
                submitted
            )

            // Prepare timesheet rows
            val timesheetRows = mutableListOf<TimesheetListRow>()
            for ((index, timesheet) in timesheetsListItems.withIndex()) {
                // The position is derived from the row's index and the size of its date group.
                val position = TimesheetListRow.getPosition(index, timesheetsListItems.size)
                // user stays null when no DbUser has a matching id.
                val user = users.find { it.id == timesheet.userId }
                // If building the row throws, an empty placeholder row is added instead, so the
                // group still has one row per timesheet.
                try {
                    // flagged looks up the first pairing whose timesheet equals this one and is
                    // true only if that pairing has flags.
                    val row = TimesheetListRow(
                        title = timesheet.jobcodeName,
                        id = timesheet.localId,
                        start = timesheet.start,
                        end = timesheet.end,
                        active = timesheet.active,
                        type = timesheet.type,
                        duration = calculateDurationSeconds(timesheet),
                        jobcodeId = timesheet.jobcodeId,
                        jobcodeType = timesheet.jobcodeType,
                        positionInGroup = position,
                        user = user,
                        flagged = timesheets.firstOrNull { it.timesheet == timesheet }?.flags?.isNotEmpty() == true
                    )
                    timesheetRows.add(row)
                } catch (ex: Exception) {
                    val row = TimesheetListRow(
                        "",
                        active = false,
                        jobcodeId = 0,
                        jobcodeType = "",
                        isPlaceholderTimesheet = true
                    )
                    timesheetRows.add(row)
                }
            }

            // Combine header and rows and append to items list
            items.addAll(listOf(headerItem) + timesheetRows)
        }

        return items
    }

    fun transformTimesheetsToGroupedViewItems(
        _timesheets: List<TimesheetFlagPairing>,
        users: List<DbUser>
    ): List<TimesheetListItem> {
        // Users are looked up by id in this sorted copy; the row order still follows the
        // timesheets.
        val sortedUsers = users.sortedBy { it.fullName }
        val groupedByDate = _timesheets.groupBy { it.timesheet.date }
        val items = mutableListOf<TimesheetListItem>()

        for ((date, timesheetsForDate) in groupedByDate) {
            val headerTitle = buildTimesheetHeaderTitle(date)

            // Header item
            val headerItem = TimesheetListHeader(title = headerTitle)

            // Create rows for each user
            val timesheetsByUser = timesheetsForDate.groupBy { it.timesheet.userId }
            // Each date gets one summary row per user, in the order users first appear on that
            // date. first throws NoSuchElementException if a user id has no matching entry in
            // users.
            val timesheetRowsForDate = timesheetsByUser.entries
                .mapIndexed { index, (userId, userTimesheets) ->
                    val user = sortedUsers.first { u -> u.id == userId }
                    val timesheetsForUser = userTimesheets.map { it.timesheet }

                    // Calculate duration excluding unpaid breaks
                    val duration = timesheetsForUser
                        .filter { ts -> ts.jobcodeType != "unpaid_break" }
                        .sumOf { ts ->
                            ts.duration = calculateDurationSeconds(ts)
                            // sumOf also stores each computed duration back on the timesheet;
                            // unpaid breaks are filtered out first, so they keep whatever duration
                            // they had. Unlike the flat variant, a failing duration calculation is
                            // not caught here.
                            ts.duration!!
                        }

                    // The logged-in user's own row gets the localized "you" string appended to the
                    // name.
                    val title = if (user.id == UserService.getLoggedInUserId()) {
                        user.fullName + " " + BrivaDorMobile.getContext().getString(R.string.you)
                    } else {
                        user.fullName
                    }

                    // The first active timesheet supplies the row's jobcode. Without one, or when
                    // its type is empty, the type falls back to "regular" and the id to 0.
                    val activeTimesheet = userTimesheets.find { ts -> ts.timesheet.active }
                    val isActive = activeTimesheet != null
                    val position = TimesheetListRow.getPosition(index, timesheetsByUser.size)
                    val activeType =
                        activeTimesheet?.timesheet?.jobcodeType?.takeIf { it.isNotEmpty() }
                            ?: "regular"
                    val activeJobcodeId = activeTimesheet?.timesheet?.jobcodeId ?: 0

                    // userId is the group key, and the !! throws if a timesheet had a null user
                    // id.
                    val approved = userTimesheets.any { ts ->
                        UserService.isUserTimeApproved(
                            userId!!,
                            ts.timesheet.dateString
                        )
                    }
                    val submitted = userTimesheets.any { ts ->
                        UserService.isUserTimeSubmitted(
                            userId!!,
                            ts.timesheet.dateString
                        )
                    }

                    // The summary row carries all of the user's pairings. It is flagged if any of
                    // them has flags.
                    TimesheetListRow(
                        title,
                        active = isActive,
                        duration = duration,
                        jobcodeId = activeJobcodeId,
                        jobcodeType = activeType,
                        positionInGroup = position,
                        user = user,
                        isSummary = true,
                        timesheets = userTimesheets,
                        approved = approved,
                        submitted = submitted,
                        flagged = userTimesheets.any { it.flags.isNotEmpty() }
                    )
                }

            items.addAll(listOf(headerItem) + timesheetRowsForDate)
        }

        return items
    }


    /**
     * Today's date gets the localized "today" string. Dates in the current year use the weekday,
     * month and day pattern, and any other date adds the four-digit year.
     */
    fun buildTimesheetHeaderTitle(date: Date): String {
        return when {
            DateUtils.isToday(date.time) -> BrivaDorMobile.getContext().getString(com.intuit.time.R.string.today_string)
            DateTimeHelper.isDateInCurrentYear(date) -> DateTimeHelper.getInstance()
                .stringFromDate(date, "EEE, MMM d")

            else -> DateTimeHelper.getInstance().stringFromDate(date, "EEE, MMM d, yyyy")
        }
    }

    /**
     * Subclasses report whether their data holds any active timesheet.
     */
    abstract fun hasActiveTimesheets(): Boolean

}
