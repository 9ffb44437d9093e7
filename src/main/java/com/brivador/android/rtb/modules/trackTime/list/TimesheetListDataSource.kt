/*
 * Supplies pages of timesheet list items from the local database according to the active filters.
 * The user ids to query are the intersection of the id lists that the filters return, skipping
 * filters that return null. The time-off and flagged filters narrow the query. Paging counts days,
 * not timesheets: offset and take index the grouped day list, and the next offset is null once the
 * last day is reached. Each timesheet is paired with its flags, then turned into flat items for
 * MY_TIMESHEETS or grouped items otherwise.
 */
package com.brivador.android.rtb.modules.trackTime.list

import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetFlagPairing

class TimesheetListDataSource(
    override var filters: List<TimesheetFilterType>,
    override var isUserAdmin: Boolean
) : BaseTimesheetListDataSource() {

    /**
     * Uses the same user id intersection as getTimesheets.
     */
    override fun hasActiveTimesheets(): Boolean {
        val ids = getUserIdsForFilter()
        return TimesheetDao.hasActiveTimesheets(ids)
    }

    override fun getTimesheets(offset: Int, take: Int): TimesheetsPageRequest {
        val userIds = getUserIdsForFilter()
        val onlyTimeoffs = filters.contains(TimesheetFilterType.TIMEOFF_TIMESHEETS)
        val excludeTimeoffs = filters.contains(TimesheetFilterType.HIDE_TIMEOFF_TIMESHEETS)
        val onlyFlagged = filters.contains(TimesheetFilterType.FLAGGED_TIMESHEETS)
        val timesheetDays = TimesheetDao.getTimesheetsDaysGrouped(userIds, onlyTimeoffs, excludeTimeoffs, onlyFlagged)
        // Clamped to the day count; e.g. offset 20 and take 10 with 25 days gives endIndex 25.
        var endIndex = offset + take
        endIndex = if (endIndex >= timesheetDays.size) timesheetDays.size else endIndex

        //set offset
        val daysSubset = timesheetDays.subList(offset, endIndex)

        // determine the users that we need to get the user details from
        val users = if (filters.contains(TimesheetFilterType.ALL_TIMESHEETS)) {
            // User details are loaded only under ALL_TIMESHEETS; otherwise the transforms get an
            // empty list.
            TimeDatabase.userDao.findByIds(userIds)
        } else {
            emptyList()
        }

        // Null signals no more pages; e.g. endIndex 25 of 25 days gives null, while 20 of 25 gives
        // 20.
        val endOffset = if (endIndex == timesheetDays.size) null else endIndex
        val timesheets = TimesheetDao.getTimesheets(
            userIds,
            daysSubset,
            onlyTimeoffs,
            excludeTimeoffs,
            onlyFlagged
        )
        val timesheetFlagPairings = timesheets.map {
            TimesheetFlagPairing(
                it,
                FlagsDao.allFlagsForTimesheet(it),
            )
        }
        val items = if (filters.contains(TimesheetFilterType.MY_TIMESHEETS)) {
            transformTimesheetsToViewItems(timesheetFlagPairings, users)
        } else {
            transformTimesheetsToGroupedViewItems(timesheetFlagPairings, users)
        }

        return TimesheetsPageRequest(items, endOffset)
    }

    /**
     * Example: lists [1,2,3], null and [2,3,4] give [2,3]. If every filter returns null, the
     * result is empty.
     */
    private fun getUserIdsForFilter(): List<Int> {
        val categorizedLists = filters.map { it.userIdsForFilter() }
        var intersection: MutableList<Int>? = null

        for (list in categorizedLists) {
            if (intersection == null && list != null) {
                intersection = list.toMutableList()
            }
            // On the first non-null list this removes nothing, because the copy equals that list;
            // a null list also removes nothing.
            intersection?.removeAll { id -> list != null && !list.contains(id) }
        }

        return intersection ?: listOf()
    }

}
