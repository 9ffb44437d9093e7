/*
 * Builds a per-jobcode time summary for the current week across the visible users and publishes it
 * as one UI state. The state also carries whether the viewer may see the team and the jobcode
 * label. initialize starts an IO coroutine that calls fetchWeekSummary and then sets the state
 * flow, which holds null until then. fetchWeekSummary falls back to the previous week when the
 * current week has no timesheets. It ranks jobcodes by minutes, keeps the largest ones and folds
 * the rest into one combined entry.
 */
package com.brivador.android.rtb.modules.weekSummary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.calculateDurationSeconds
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.endOfDay
import com.brivador.android.utils.subtractWeeks
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WeekSummaryViewModel : ViewModel() {

    /**
     * Null means not loaded yet; it is set only at the end of initialize's coroutine.
     */
    private val _uiState = MutableStateFlow<WeekSummaryUIState?>(null)
    val uiState: StateFlow<WeekSummaryUIState?> = _uiState.asStateFlow()

    /**
     * Returns the launched Job at once, without waiting for the summary to be built.
     */
    suspend fun initialize() = viewModelScope.launch(Dispatchers.IO) {
        val summary = fetchWeekSummary()
        // Team view is allowed for admins or managers; isManager is queried only when isAdmin is
        // false.
        val canViewTeam = PermissionService.isAdmin(UserService.getLoggedInUserId())
                || PermissionService.isManager(UserService.getLoggedInUserId())
        val jobcodeLabel = JobcodeService.getJobcodeLabel(lower = true)
        _uiState.value = WeekSummaryUIState(summary, canViewTeam, jobcodeLabel)
    }

    suspend fun fetchWeekSummary(): TotalWeekSummary = withContext(Dispatchers.IO) {

        val dateHelper = DateTimeHelper.getInstance()
        val today = Calendar.getInstance()
        val weekStartDay = TimesheetService.getWeekStart(0)
        val startDate = dateHelper.getStartOfWeekDate(today, weekStartDay).beginningOfDay()
        val endDate = dateHelper.getEndOfWeekDate(today).endOfDay()
        val userIds = UserService.getVisibleUserIdsForUser().toSet()

        var pastEntries: Boolean = false
        // Timesheets are filtered on their date column, from the start of the week's first day to
        // the end of today's week.
        var timesheets = TimesheetDao.getTimesheets(userIds = userIds, minimumDate = startDate, maximumDate = endDate, dateColumn = TimesheetDateColumn.DATE)

        // With no entries this week, the previous week is loaded instead and the summary is
        // flagged stale.
        if (timesheets.isEmpty()) {
            pastEntries = true
            timesheets = TimesheetDao.getTimesheets(
                userIds = userIds,
                minimumDate = startDate.subtractWeeks(1),
                maximumDate = endDate.subtractWeeks(1),
                dateColumn = TimesheetDateColumn.DATE
            )
        }
        // Grouping timesheets by jobcodeId
        val groupingTimesheets = timesheets.groupBy { it.jobcodeId }

        // Minutes spent on each jobcode
        val jobcodeMinutes: List<Pair<TeamWeekJobcode?, Int>> = groupingTimesheets.map { (jobcodeLocalId, timesheets) ->
            val jobcode: BrivaDorJobcode? = JobcodeDao.findById(jobcodeLocalId)
            // A jobcode id with no stored jobcode still produces an entry, with a null jobcode.
            val teamWeekJobcode: TeamWeekJobcode? = if (jobcode != null) TeamWeekJobcode(id = jobcode.localId, name = jobcode.name) else null
            // Each timesheet is cut to whole minutes before summing, so two 90-second timesheets
            // give 2 minutes, not 3.
            val minutes: Int = timesheets.sumOf { t -> calculateDurationSeconds(timesheet = t) / 60 }
            Pair(teamWeekJobcode, minutes)
        }

        val sortedJobcodeData = jobcodeMinutes.sortedByDescending { it.second }
        // One slot is kept for the combined entry only when it is needed: 7 jobcodes give 4 shown
        // plus 1 combined, while exactly 5 are all shown.
        val maxJobcodes = if (sortedJobcodeData.size > WEEK_SUMMARY_MAX_JOBCODES) WEEK_SUMMARY_MAX_JOBCODES - 1 else WEEK_SUMMARY_MAX_JOBCODES
        // This total includes the jobcodes that are folded into the combined entry, so all shares
        // add up to about 1.
        val pastWeekTotalMinutes = sortedJobcodeData.sumOf { (_, minutes) -> minutes }

        val topSortedJobcodes = sortedJobcodeData.take(maxJobcodes)
        val otherJobcodes = sortedJobcodeData.drop(maxJobcodes)
        val otherMinutes = otherJobcodes.sumOf { jobcode -> jobcode.second }

        // The index is the rank by minutes, from 0 up to the number shown minus one.
        val weekSummaryList = topSortedJobcodes.mapIndexed { index, (jobcode, minutes) ->
            val percentage = calculatePercentage(minutes, pastWeekTotalMinutes)
            JobcodeWeekSummary(listOf(jobcode),minutes, index, percentage)
        }

        val otherPercentage = otherJobcodes.let {
            calculatePercentage(otherMinutes, pastWeekTotalMinutes) }
        val other = if(otherJobcodes.isNotEmpty()) {
            // The combined entry takes the last index, after the top four.
            JobcodeWeekSummary(otherJobcodes.map { (jobcode, _) -> jobcode },otherMinutes, WEEK_SUMMARY_MAX_JOBCODES - 1, otherPercentage)
        } else {
            null
        }
        return@withContext TotalWeekSummary(
            jobcodeWeekData = (weekSummaryList + other).filterNotNull(),
            isStale = pastEntries
        )
    }

    /**
     * Returns a fraction rather than a percent: 30 of 120 minutes gives 0.25, and a zero total
     * gives 0 instead of NaN.
     */
    private fun calculatePercentage(jobMin: Int, totalMin: Int): Float {
        if (totalMin == 0) {
            return 0f
        }
        return jobMin.toFloat() / totalMin
    }
}
