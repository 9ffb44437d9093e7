/*
 * Uses past timesheets to decide whether a start time fits their usual hours, and to suggest
 * clock-in and clock-out times. TimesheetHistory sorts the timesheets once by start. It then
 * narrows them by weekday, by the last seven days before dateToUse, and by membership in
 * jobcodesToFilter. earliestClockin and latestClockout reduce a chosen subset to one
 * msElapsedOnDate bound. The top-level functions read
 * TimesheetService.lastThreeMonthsOfRegularTimesheets unless given a list, and give permissive
 * answers below 15 timesheets. The recommendation methods cluster values within 30 minutes of each
 * other, then average the modal minutes.
 */
package com.brivador.android.utils

import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.TimesheetHistory.TimesheetHistoryAlgorithm
import java.util.Date
import kotlin.math.abs

/**
 * Sixty minutes in milliseconds, held as an Int. Multiplying it by 24L widens the result to a Long
 * of 86400000.
 */
private val oneHour = 60 * 60 * 1000

/**
 * With fewer than 15 timesheets the whole day is returned. Otherwise the bounds are the earliest
 * start and the latest end among timesheets on today's weekday. If none match, the range is
 * 86400000 to 0, which contains no date.
 */
fun getTodaysWorkRange(): WorkRange {
    val timesheets = TimesheetService.lastThreeMonthsOfRegularTimesheets

    return if (timesheets.size <  15) {
        WorkRange.fullDayRange
    } else {
        val timesheetHistory = TimesheetHistory(timesheets)
        return WorkRange(
            timesheetHistory.earliestClockin(canUseDayOfWeek = true),
            timesheetHistory.latestClockout(canUseDayOfWeek = true)
        )
    }
}

/**
 * Returns whether startTime falls within an hour-padded window of past starts and ends; each
 * algorithm chooses which subset supplies the window. Fewer than 15 timesheets always gives true.
 * The test passes when earliest minus one hour <= elapsed <= latest plus one hour. With earliest
 * 28800000 and latest 61200000, an elapsed 27000000 passes (25200000 <= 27000000), while 23400000
 * fails.
 */
fun startTimeValidatedByTimesheetHistory(jobcodes: List<BrivaDorJobcode>,
                                         startTime: Date = Date(),
                                         algorithm: TimesheetHistory.TimesheetHistoryAlgorithm =
                                             TimesheetHistoryAlgorithm.THREE,
                                         timesheetsToUse: List<BrivaDorTimesheet>? = null): Boolean {
    val timesheets =
        timesheetsToUse ?: TimesheetService.lastThreeMonthsOfRegularTimesheets

    if (timesheets.size <  15) {
        TLog.info("shouldShowGeofenceNotification - not enough timesheets for smart algorithm, returning true")
        return true
    }

    val timesheetHistory = TimesheetHistory(timesheets, jobcodes, startTime)
    val timeElapsed = startTime.msElapsedOnDate()

    when (algorithm) {
        // ONE needs a clock-in on this weekday. If the jobcodes were also used on this weekday, it
        // takes the weekday bounds across all jobcodes. Otherwise it needs some use of the
        // jobcodes and a weekday percentage above 0.10, and then uses bounds from all timesheets.
        TimesheetHistoryAlgorithm.ONE -> {
            if (timesheetHistory.hasClockedInOnThisWeekday()) {
                if (timesheetHistory.hasClockedInToJobcodeOnThisWeekday()) {
                    val earliest = timesheetHistory.earliestClockin(
                        canUseDayOfWeek = true,
                    )
                    var latest = timesheetHistory.latestClockout(
                        canUseDayOfWeek = true,
                    )

                    // An empty subset gives earliest 86400000 and latest 0. That case, and any
                    // latest end at or before the earliest start, lands here, and the window is
                    // stretched to end at 24 hours.
                    if (latest <= earliest) {
                        latest = oneHour * 24L
                    }

                    return !(timeElapsed > latest + oneHour) &&
                            !((earliest - oneHour) > timeElapsed)
                } else {
                    if (timesheetHistory.hasClockedInToJobcode()) {
                        if (timesheetHistory.todaysTimesheetPercentage() > 0.10) {
                            val earliest = timesheetHistory.earliestClockin()
                            var latest = timesheetHistory.latestClockout()

                            if (latest <= earliest) {
                                latest = oneHour * 24L
                            }

                            return !(timeElapsed > latest + oneHour) &&
                                    !((earliest - oneHour) > timeElapsed)
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            } else {
                return false
            }
        }
        // TWO takes the same branches as ONE, but every bound is drawn only from jobcode-matching
        // timesheets, limited to this weekday in the first branch.
        TimesheetHistoryAlgorithm.TWO -> {
            if (timesheetHistory.hasClockedInOnThisWeekday()) {
                if (timesheetHistory.hasClockedInToJobcodeOnThisWeekday()) {
                    val earliest = timesheetHistory.earliestClockin(
                        canUseJobcode = true,
                        canUseDayOfWeek = true,
                    )

                    var latest = timesheetHistory.latestClockout(
                        canUseJobcode = true,
                        canUseDayOfWeek = true,
                    )

                    if (latest <= earliest) {
                        latest = oneHour * 24L
                    }

                    return !(timeElapsed > latest + oneHour) &&
                            !((earliest - oneHour) > timeElapsed)
                } else {
                    if (timesheetHistory.hasClockedInToJobcode()) {
                        if (timesheetHistory.todaysTimesheetPercentage() > 0.10) {
                            val earliest = timesheetHistory.earliestClockin(
                                canUseJobcode = true,
                            )

                            var latest = timesheetHistory.latestClockout(
                                canUseJobcode = true,
                            )

                            if (latest <= earliest) {
                                latest = oneHour * 24L
                            }

                            return !(timeElapsed > latest + oneHour) &&
                                    !((earliest - oneHour) > timeElapsed)
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            } else {
                return false
            }
        }
        // THREE walks the jobcodes in order and skips any without a cTime. For a jobcode whose
        // cTime isOlderThanTwoWeeksAgo, the result is false if no timesheet matches any filter
        // jobcode; otherwise that jobcode is skipped. For a newer jobcode, the result is true if
        // startTime fits the window of all timesheets.
        TimesheetHistoryAlgorithm.THREE -> {
            run {
                jobcodes.forEach {
                    val createDate = it.cTime
                    if (createDate != null) {
                        if (createDate.isOlderThanTwoWeeksAgo()) {
                            if (!timesheetHistory.hasClockedInToJobcode()) {
                                return false
                            }
                            // Moves on to the next jobcode; return@forEach leaves only this lambda
                            // call, not the function.
                            return@forEach
                        }
                    }
                    if (createDate != null) {
                        val earliest = timesheetHistory.earliestClockin()
                        var latest = timesheetHistory.latestClockout()

                        if (latest <= earliest) {
                            latest = oneHour * 24L
                        }

                        if (!(timeElapsed > latest + oneHour) &&
                            !((earliest - oneHour) > timeElapsed)
                        ) {
                            return true
                        }
                    }
                }
            }

            // After the loop, the jobcode-and-weekday window is tried, then the jobcode window
            // over the last seven days. Only a hit returns true; a miss falls through to false.
            if (timesheetHistory.hasClockedInToJobcodeOnThisWeekday()) {
                val earliest = timesheetHistory.earliestClockin(
                    canUseJobcode = true,
                    canUseDayOfWeek = true,
                )
                var latest = timesheetHistory.latestClockout(
                    canUseJobcode = true,
                    canUseDayOfWeek = true,
                )

                if (latest <= earliest) {
                    latest = oneHour * 24L
                }

                if (!(timeElapsed > latest + oneHour) &&
                    !((earliest - oneHour) > timeElapsed)
                ) {
                    return true
                }
            }

            if (timesheetHistory.hasUsedJobcodeInLastWeek()) {
                val earliest = timesheetHistory.earliestClockin(
                    canUseJobcode = true,
                    canUseWeek = true
                )
                var latest = timesheetHistory.latestClockout(
                    canUseJobcode = true,
                    canUseWeek = true
                )

                if (latest <= earliest) {
                    latest = oneHour * 24L
                }

                if (!(timeElapsed > latest + oneHour) &&
                    !((earliest - oneHour) > timeElapsed)
                ) {
                    return true
                }
            }

            return false
        }
        // FOUR passes only when this weekday's distinct dates exceed 0.85 per full week of
        // history.
        TimesheetHistoryAlgorithm.FOUR -> {
            return timesheetHistory.todaysTimesheetPercentage() > 0.85
        }
        else -> return false
    }
}

/**
 * Returns the parents and all their descendants depth-first, each parent followed by its subtree.
 * With addParentToHierarchy false, removeAll drops every entry equal to any given parent,
 * including one that also appears under another parent.
 */
fun createJobcodeHierarchyFromParent(parentJobcodes: List<BrivaDorJobcode>,
                                     addParentToHierarchy: Boolean = true): List<BrivaDorJobcode> {
    val hierarchyJobcodes: MutableList<BrivaDorJobcode> = ArrayList()

    for (parentJobcode in parentJobcodes) {
        addToHierarchy(hierarchyJobcodes, parentJobcode)
    }

    if (!addParentToHierarchy) {
        hierarchyJobcodes.removeAll(parentJobcodes)
    }

    return hierarchyJobcodes
}

/**
 * Recurses only into jobcodes flagged hasChildren, fetching their children by localId from
 * JobcodeService. A jobcode reachable along two paths is added once per path.
 */
private fun addToHierarchy(hierarchyJobcodes: MutableList<BrivaDorJobcode>,
                           jobcode: BrivaDorJobcode) {

    hierarchyJobcodes.add(jobcode)
    if (jobcode.hasChildren) {
        JobcodeService.getAssignedJobcodesByParentId(jobcode.localId).forEach { childJobcode ->
            addToHierarchy(hierarchyJobcodes, childJobcode)
        }
    }
}

/**
 * Returns every value that shares the highest count, in first-seen order, since mutableMapOf keeps
 * insertion order. [5, 7, 5, 7, 9] gives [5, 7], and an empty list gives an empty list.
 */
fun List<Long>.findMode(): List<Long> {
    val numberFrequencyMap = mutableMapOf<Long, Int>()

    for (number in this) {
        if (numberFrequencyMap.containsKey(number)) {
            numberFrequencyMap[number] = numberFrequencyMap[number]!! + 1
        } else {
            numberFrequencyMap[number] = 1
        }
    }

    // The strict < keeps the first entry among ties; the second pass then collects every tied
    // value anyway.
    var maxFrequencyEntry: Map.Entry<Long, Int>? = null
    for (entry in numberFrequencyMap) {
        if (maxFrequencyEntry == null || maxFrequencyEntry.value < entry.value) {
            maxFrequencyEntry = entry
        }
    }

    val correctValueEntries: MutableMap<Long, Int> = mutableMapOf()
    for (entry in numberFrequencyMap) {
        if (entry.value == (maxFrequencyEntry?.value ?: 0)) {
            correctValueEntries[entry.key] = entry.value
        }
    }

    return correctValueEntries.keys.toList()
}

/**
 * Truncates to whole minutes: 125000 / 60000.0 is about 2.08, toInt gives 2, and the result is
 * 120000. Truncation goes toward zero, so negative values move up.
 */
fun Long.dropSeconds(): Long {
    return (this / 60000.0).toInt() * 60000L
}

/**
 * An empty jobcodesToFilter makes every jobcode-filtered query empty. dateToUse fixes the weekday
 * and the seven-day window that every query uses.
 */
class TimesheetHistory (timesheets: List<BrivaDorTimesheet>, val jobcodesToFilter: List<BrivaDorJobcode> = listOf(), val dateToUse: Date = Date()): Any() {

    /**
     * Sorted once, here. Null starts sort ahead of all non-null ones. weeksSinceEarliestTimesheet
     * relies on this order, and a list assigned to timesheets later is used as given.
     */
    var timesheets: List<BrivaDorTimesheet> = timesheets.sortedBy { it.start }

    /**
     * Each constant carries a string value, but startTimeValidatedByTimesheetHistory switches on
     * the constant itself.
     */
    enum class TimesheetHistoryAlgorithm(val value: String) {
        ONE("timesheet_history_algorithm_one"),
        TWO("timesheet_history_algorithm_two"),
        THREE("timesheet_history_algorithm_three"),
        FOUR("timesheet_history_algorithm_four");
    }

    /**
     * Seeds a cluster with one value and grows it in a single ascending pass over the remaining
     * values.
     */
    private class EndTimeBucket(endTime: Long, allEndTimes: List<Long>) {

        val contents: MutableList<Long> = mutableListOf()

        init {
            contents.add(endTime)

            // after sorting list, add each endtime that is less than 30 minutes from one already in the bucket
            for (endTime in (allEndTimes - endTime).sorted()) {
                // A value joins if it is within 1800000 ms of any member present when it is
                // reached. Seed 100 with others [50, 120, 2000000] gives [100, 50, 120], since
                // 2000000 is 1999880 from 120. Lower values are tested before higher ones join, so
                // they cannot link through them. List minus removes only the first copy of the
                // seed, so repeated values stay.
                for (inCluster in contents) {
                    if (abs(inCluster - endTime) < 1800000) {
                        contents.add(endTime)
                        // Breaking right after add stops iterating contents before the changed
                        // list is read again.
                        break
                    }
                }
            }
        }

    }

    /**
     * Counts whole weeks from the first timesheet's start to dateToUse, treating a null start as
     * now. Exactly seven days gives 0 because the test is strictly greater; 15 days gives 2.
     */
    fun weeksSinceEarliestTimesheet(): Int {
        if (timesheets.isEmpty()) {
            return 0
        } else {
            var beginningCheck = timesheets.first().start ?: Date()
            var timeSinceStart = dateToUse.time - beginningCheck.time
            var weeksToStart = 0

            while (timeSinceStart > 604800000) {
                timeSinceStart -= 604800000
                weeksToStart += 1
            }

            return weeksToStart
        }
    }

    /**
     * A timesheet matches when either its start or its end satisfies the predicate, so one
     * spanning midnight counts for both days.
     */
    private fun filterOnDay(day: (date: Date) -> Boolean): List<BrivaDorTimesheet> {
        return timesheets.filter {
            (it.start?.let(day) ?: false) || (it.end?.let(day) ?: false)
        }
    }

    /**
     * If dateToUse matches no weekday test, all timesheets are returned.
     */
    fun previousTimesheetsOnThisWeekday(): List<BrivaDorTimesheet> {
        return when {
            dateToUse.isMonday() -> filterOnDay(Date::isMonday)
            dateToUse.isTuesday() -> filterOnDay(Date::isTuesday)
            dateToUse.isWednesday() -> filterOnDay(Date::isWednesday)
            dateToUse.isThursday() -> filterOnDay(Date::isThursday)
            dateToUse.isFriday() -> filterOnDay(Date::isFriday)
            dateToUse.isSaturday() -> filterOnDay(Date::isSaturday)
            dateToUse.isSunday() -> filterOnDay(Date::isSunday)
            else -> timesheets
        }
    }

    /**
     * Keeps timesheets whose start is strictly after dateToUse minus seven days; starts after
     * dateToUse are not excluded.
     */
    fun previousTimesheetsThisWeek(): List<BrivaDorTimesheet> {
        val oneWeekAgo = Date(dateToUse.time - 604800000) // minus one week
        return timesheets.filter { it.start?.after(oneWeekAgo) == true }
    }

    private fun matchesJobcode(timesheet: BrivaDorTimesheet): Boolean {
        for (jobcode in jobcodesToFilter) {
            if (jobcode.localId == timesheet.jobcodeId) {
                return true
            }
        }
        return false
    }

    fun previousTimesheetsOnThisWeekdayAndJobcode(): List<BrivaDorTimesheet> {
        return previousTimesheetsOnThisWeekday().filter(::matchesJobcode)
    }

    fun previousTimesheetsForThisJobcode(): List<BrivaDorTimesheet> {
        return timesheets.filter(::matchesJobcode)
    }

    fun previousTimesheetsForThisJobcodeLastWeek(): List<BrivaDorTimesheet> {
        return previousTimesheetsThisWeek().filter(::matchesJobcode)
    }

    /**
     * Intersects the seven-day list with the weekday list by localId, then keeps only jobcode
     * matches.
     */
    fun previousTimesheetsForThisJobcodeOnThisWeekdayLastWeek(): List<BrivaDorTimesheet> {
        val weekdayTimesheets = previousTimesheetsThisWeek()
        val localIds = previousTimesheetsOnThisWeekday().map { it.localId }
        return weekdayTimesheets.filter { matchesJobcode(it) && (localIds.contains(it.localId)) }
    }

    /**
     * Divides the distinct date.time values on this weekday by full weeks of history, so 6 dates
     * over 10 weeks gives 0.6. With zero weeks the Double division gives Infinity, or NaN when no
     * dates match; NaN compares false.
     */
    fun todaysTimesheetPercentage(): Double {
        return (previousTimesheetsOnThisWeekday().map { it.date.time }.toSet().size * 1.0) / weeksSinceEarliestTimesheet()
    }

    fun hasClockedInToJobcode(): Boolean {
        return previousTimesheetsForThisJobcode().isNotEmpty()
    }

    fun hasClockedInOnThisWeekday(): Boolean {
        return previousTimesheetsOnThisWeekday().isNotEmpty()
    }

    fun hasClockedInToJobcodeOnThisWeekday(): Boolean {
        return previousTimesheetsOnThisWeekdayAndJobcode().isNotEmpty()
    }

    fun hasUsedJobcodeInLastWeek(): Boolean {
        return previousTimesheetsForThisJobcodeLastWeek().isNotEmpty()
    }

    /**
     * Keeps only timesheets that have an end and whose start isWithinAnHourOf starting; the flags
     * choose the base list.
     */
    fun timesheetsStartingWithinAnHourOfThisTime(starting: Date, filterJobcodes: Boolean = false, thisWeekday: Boolean = false): List<BrivaDorTimesheet> {
        val timesheetsToUse = when {
            filterJobcodes && thisWeekday -> previousTimesheetsOnThisWeekdayAndJobcode()
            filterJobcodes -> previousTimesheetsForThisJobcode()
            thisWeekday -> previousTimesheetsOnThisWeekday()
            else -> this.timesheets
        }

        return timesheetsToUse.filter { it.end != null && it.start?.isWithinAnHourOf(starting) == true }
    }

    /**
     * Keeps timesheets that have an end and whose start msElapsedOnDate lies strictly between
     * starting's value minus 3600000 and ending's value plus 3600000.
     */
    fun timesheetsWithinTimeBounds(starting: Date, ending: Date, filterJobcodes: Boolean = false, thisWeekday: Boolean = false): List<BrivaDorTimesheet> {
        val timesheetsToUse = when {
            filterJobcodes && thisWeekday -> previousTimesheetsOnThisWeekdayAndJobcode()
            filterJobcodes -> previousTimesheetsForThisJobcode()
            thisWeekday -> previousTimesheetsOnThisWeekday()
            else -> this.timesheets
        }

        return timesheetsToUse.filter {
            it.start?.let { start ->
                it.end != null && it.start != null && start.msElapsedOnDate() > (starting.msElapsedOnDate() - 3600000) && start.msElapsedOnDate() < (ending.msElapsedOnDate() + 3600000)
            } ?: false
        }
    }

    /**
     * While fewer than 5 timesheets match, falls back from jobcode-and-weekday to jobcode to all
     * timesheets, and returns null if still below 5. The largest bucket wins, ties going to the
     * earliest seed because sortedByDescending is stable, and it needs 3 members. Modal minutes
     * are averaged with Int division: 61200000 and 61260000 give 61230000. The result is that
     * offset from starting's beginningOfDay, and it must be after starting and not after
     * dateToUse.
     */
    fun recommendedClockoutTime(starting: Date): Date? {
        var times: List<BrivaDorTimesheet> = timesheetsStartingWithinAnHourOfThisTime(starting, true, true)
        if (times.size < 5) {
            times = timesheetsStartingWithinAnHourOfThisTime(starting, true, false)
            if (times.size < 5) {
                times = timesheetsStartingWithinAnHourOfThisTime(starting, false)
            }
        }

        val endTimesInMs = times.map { if (it.end != null) { it.end!!.msElapsedOnDate() } else { 0L } }

        if (times.size < 5) {
            return null
        }

        // List of clusters of endtimes, where all endtimes in each are within 30 minutes of each other
        val clusters: MutableList<EndTimeBucket> = mutableListOf()
        // For each end time, get a list of times within 30 minutes of that end time, create a cluster
        for (endTime in endTimesInMs) {
            clusters.add(EndTimeBucket(endTime, endTimesInMs))
        }
        // get largest cluster
        val largestCluster = clusters.sortedByDescending { it.contents.size }.firstOrNull()
        // if at least 3 ending times are within 30 minutes then we get an average
        if (largestCluster != null &&
            largestCluster.contents.size >= 3) {
            // get highest frequency value
            val endTimesMode = largestCluster.contents.map { it.dropSeconds() }.findMode().map { it.toInt() }

            // get average
            val sum = endTimesMode.sum()
            val average = sum / endTimesMode.size

            val averageDate = Date(starting.beginningOfDay().time + average)

            // the average must lie after the start and not after dateToUse
            if (averageDate.time <= dateToUse.time && averageDate.after(starting)) {
                return averageDate
            } else {
                // we can't suggest a clockout time yet
                return null
            }

        } else {
            // we can't suggest a clockout time yet
            return null
        }
    }

    /**
     * Follows the same steps as recommendedClockoutTime, applied to starts within the bounds. The
     * offset is added to minClockinTime's beginningOfDay, and the result must lie strictly between
     * the two bounds.
     */
    fun recommendedClockinTime(minClockinTime: Date, maxClockinTime: Date = Date()): Date? {
        var times: List<BrivaDorTimesheet> = timesheetsWithinTimeBounds(minClockinTime, maxClockinTime, true, true)
        if (times.size < 5) {
            times = timesheetsWithinTimeBounds(minClockinTime, maxClockinTime, true, false)
            if (times.size < 5) {
                times = timesheetsWithinTimeBounds(minClockinTime, maxClockinTime, false)
            }
        }

        val startTimesInMs = times.map { if (it.start != null) { it.start!!.msElapsedOnDate() } else { 0L } }

        if (times.size < 5) {
            return null
        }

        // List of clusters of clock-in times, where all clock-ins in each are within 30 minutes of each other
        val clusters: MutableList<EndTimeBucket> = mutableListOf()
        // For each clock-in, get a list of times within 30 minutes of that clock-in, create a cluster
        for (clockin in startTimesInMs) {
            clusters.add(EndTimeBucket(clockin, startTimesInMs))
        }
        // get largest cluster
        val largestCluster = clusters.sortedByDescending { it.contents.size }.firstOrNull()
        // if at least 3 clock-ins are within 30 minutes then we get an average
        if (largestCluster != null &&
            largestCluster.contents.size >= 3) {
            // get highest frequency value
            val clockinTimesMode = largestCluster.contents.map { it.dropSeconds() }.findMode().map { it.toInt() }

            // get average
            val sum = clockinTimesMode.sum()
            val average = sum / clockinTimesMode.size

            val averageDate = Date(minClockinTime.beginningOfDay().time + average)

            // the average must lie strictly between the bounds
            if (averageDate.after(minClockinTime) && averageDate.before(maxClockinTime)) {
                return averageDate
            } else {
                // we can't suggest a clockin time yet
                return null
            }

        } else {
            // we can't suggest a clockin time yet
            return null
        }
    }

    /**
     * Flags are checked in priority order, so a combination without its own branch takes the first
     * one that fits; canUseDayOfWeek with canUseWeek uses the weekday list only. Null starts and
     * an empty list both give 86400000.
     */
    fun earliestClockin(canUseJobcode: Boolean = false, canUseDayOfWeek: Boolean = false, canUseWeek: Boolean = false): Long {
        val timesheetsToUse = when {
            canUseJobcode && canUseDayOfWeek && canUseWeek -> previousTimesheetsForThisJobcodeOnThisWeekdayLastWeek()
            canUseJobcode && canUseDayOfWeek -> previousTimesheetsOnThisWeekdayAndJobcode()
            canUseJobcode && canUseWeek -> previousTimesheetsForThisJobcodeLastWeek()
            canUseJobcode -> previousTimesheetsForThisJobcode()
            canUseDayOfWeek -> previousTimesheetsOnThisWeekday()
            canUseWeek -> previousTimesheetsThisWeek()
            else -> this.timesheets
        }

        return timesheetsToUse.map { it.start?.msElapsedOnDate() ?: 24 * 60 * 60 * 1000L }.fold(24 * 60 * 60 * 1000L) { earliest, time -> if (time < earliest) time else earliest }
    }

    /**
     * Chooses its subset the same way as earliestClockin. A null end counts as 0, so an empty
     * subset gives 0.
     */
    fun latestClockout(canUseJobcode: Boolean = false, canUseDayOfWeek: Boolean = false, canUseWeek: Boolean = false): Long {
        val timesheetsToUse = when {
            canUseJobcode && canUseDayOfWeek && canUseWeek -> previousTimesheetsForThisJobcodeOnThisWeekdayLastWeek()
            canUseJobcode && canUseDayOfWeek -> previousTimesheetsOnThisWeekdayAndJobcode()
            canUseJobcode && canUseWeek -> previousTimesheetsForThisJobcodeLastWeek()
            canUseJobcode -> previousTimesheetsForThisJobcode()
            canUseDayOfWeek -> previousTimesheetsOnThisWeekday()
            canUseWeek -> previousTimesheetsThisWeek()
            else -> this.timesheets
        }

        return timesheetsToUse.map { if (it.end != null) { it.end!!.msElapsedOnDate() } else { 0L } }.fold(0L) { latest, time -> if (time > latest) time else latest }
    }
}
