package com.brivador.android.utils

import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.TimesheetHistory.TimesheetHistoryAlgorithm
import java.util.Date

/**
 * 3,600,000 ms. It widens every work window by an hour on each side.
 */
private val oneHour = 60 * 60 * 1000

fun getTodaysWorkRange(): WorkRange {
    val timesheets = TimesheetService.lastThreeMonthsOfRegularTimesheets

    // Below 15 timesheets there is too little history, so the whole day is returned.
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
 * Returns true when startTime fits the user's usual hours, as picked by algorithm. With fewer than
 * 15 timesheets it always returns true.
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
    // Milliseconds into startTime's day. It is compared with earliest and latest, which are on the
    // same scale.
    val timeElapsed = startTime.msElapsedOnDate()

    when (algorithm) {
        TimesheetHistoryAlgorithm.ONE -> {
            if (timesheetHistory.hasClockedInOnThisWeekday()) {
                if (timesheetHistory.hasClockedInToJobcodeOnThisWeekday()) {
                    val earliest = timesheetHistory.earliestClockin(
                        canUseDayOfWeek = true,
                    )
                    var latest = timesheetHistory.latestClockout(
                        canUseDayOfWeek = true,
                    )

                    // A latest at or before earliest would make the window empty, so it is
                    // stretched to the end of the day, 86,400,000.
                    if (latest <= earliest) {
                        latest = oneHour * 24L
                    }

                    // True when timeElapsed lies in [earliest - 1h, latest + 1h]. Example:
                    // earliest 8:00 and latest 17:00 accept 7:00 through 18:00.
                    return !(timeElapsed > latest + oneHour) &&
                            !((earliest - oneHour) > timeElapsed)
                } else {
                    if (timesheetHistory.hasClockedInToJobcode()) {
                        // Falls back to all-days history only if more than 10% of timesheets match
                        // today's percentage measure.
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
        TimesheetHistoryAlgorithm.THREE -> {
            run {
                // A return false here exits the whole function, not just this loop. return@forEach
                // moves on to the next jobcode.
                jobcodes.forEach {
                    val createDate = it.cTime
                    if (createDate != null) {
                        // A jobcode older than two weeks that has never been clocked into rejects
                        // at once. Otherwise it is skipped without a window check.
                        if (createDate.isOlderThanTwoWeeksAgo()) {
                            if (!timesheetHistory.hasClockedInToJobcode()) {
                                return false
                            }
                            return@forEach
                        }
                    }
                    // Only jobcodes created in the last two weeks reach this point. A jobcode with
                    // a null cTime is never checked.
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

            // If no recent jobcode matched, this tries the jobcode's weekday window, then its
            // last-week window, and otherwise gives false.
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
        TimesheetHistoryAlgorithm.FOUR -> {
            // Only history alone is used here, with a stricter 85% threshold.
            return timesheetHistory.todaysTimesheetPercentage() > 0.85
        }
        else -> return false
    }
}

fun createJobcodeHierarchyFromParent(parentJobcodes: List<BrivaDorJobcode>,
                                     addParentToHierarchy: Boolean = true): List<BrivaDorJobcode> {
    // Depth-first, with each jobcode placed before its children. A jobcode reached through several
    // parents appears more than once.
    val hierarchyJobcodes: MutableList<BrivaDorJobcode> = ArrayList()

    for (parentJobcode in parentJobcodes) {
        addToHierarchy(hierarchyJobcodes, parentJobcode)
    }

    if (!addParentToHierarchy) {
        // removeAll drops every equal entry. A parent that is also a descendant of another parent
        // disappears entirely.
        hierarchyJobcodes.removeAll(parentJobcodes)
    }

    return hierarchyJobcodes
}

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
 * Returns every value tied for the highest count, in order of first appearance. Example: [5, 3, 5,
 * 3, 1] gives [5, 3]. An empty list gives an empty list.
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
 * Truncates toward zero to a whole minute. Example: 90,500 gives 60,000 and -90,500 gives -60,000.
 */
fun Long.dropSeconds(): Long {
    return (this / 60000.0).toInt() * 60000L
}
