/*
 * Builds the rows of the week summary from per-jobcode duration records returned by
 * JobcodeService, each record read as a map whose "jobcode_id", "jobcode_name" and "duration"
 * values are strings. The three builders follow one pattern: they return an empty list when there
 * are no records, cap the list at defaultNumberShownForPreview rows in preview mode with the last
 * row folding in the remainder as an "other" row with id -1, and label jobcode id 0 as the shift
 * total. getWeekSummaryData covers one user, getWeekSummaryTeamWorkData covers the users managed
 * by the given user, and getEmptyWeekSummaryTeamViewData lists those users' jobcodes from the week
 * before with every duration zeroed.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import java.util.ArrayList

/**
 * totalAmountWorkedSeconds is the same period total for every row of one build, so each row can be
 * compared with the whole week.
 */
class WeekSummaryModel(val jobcodeId: Int, val jobcodeName: String, val amountWorkedDisplayString: String, var amountWorkedSeconds: Int, val totalAmountWorkedSeconds: Int) {
    init {
        // The clamp changes only amountWorkedSeconds; the display string was formatted by the
        // caller before this runs.
        if (amountWorkedSeconds < 0)
            amountWorkedSeconds = 0
    }

    companion object {
        /**
         * Rows come in the order JobcodeService returns them, and only preview mode trims that
         * order.
         */
        fun getWeekSummaryData(context: Context, isPreview: Boolean, localUserId: Int, startDate: String, endDate: String): List<WeekSummaryModel> {
            // get all jobcodes worked on in this interval
            val durationObjectArray = JobcodeService.getAllDurationsBetweenDates(startDate, endDate, localUserId)
            if (durationObjectArray.isEmpty()) {
                return emptyList()
            }

            // numberShown is the full record count unless preview is on and there are more than 5
            // records; exactly 5 records show in full with no "other" row.
            var numberShown = durationObjectArray.size
            if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview)
                numberShown = WeekSummaryFragment.defaultNumberShownForPreview
            val weekSummaryModelArray = ArrayList<WeekSummaryModel>()

            // The row total comes from the timesheet calculation for the period, not from adding
            // up the durations listed here.
            val totalHoursThisWeekInSeconds = BrivaDorTimesheet.calculateDurationForPeriod(localUserId, startDate, endDate, null, true)

            for (i in 0 until numberShown) {
                // The last visible slot sums every record from its own index on; with 8 records,
                // slot 4 adds records 4, 5, 6 and 7.
                if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview && i == numberShown - 1) {
                    var totalSeconds = 0
                    for (j in (numberShown - 1) until durationObjectArray.size) {
                        // A missing or non-string duration fails the cast, and a non-numeric one
                        // throws NumberFormatException; nothing here catches either.
                        totalSeconds += ((durationObjectArray[j] as Map<*, *>)["duration"] as String).toInt()
                    }

                    weekSummaryModelArray.add(WeekSummaryModel(-1, context.getString(R.string.week_summary_other), UIHelper.getStandardTimeFormatted(totalSeconds), totalSeconds, totalHoursThisWeekInSeconds))
                } else {
                    val durationObject = durationObjectArray[i] as Map<*, *>
                    val jobcodeName: String
                    // Records with jobcode id 0 get the localized shift-total label instead of
                    // their stored name.
                    jobcodeName = if ((durationObject["jobcode_id"] as String).toInt() == 0)
                        context.getString(R.string.shift_total)
                    else
                        durationObject["jobcode_name"] as String
                    weekSummaryModelArray.add(WeekSummaryModel((durationObject["jobcode_id"] as String).toInt(), jobcodeName, UIHelper.getStandardTimeFormatted((durationObject["duration"] as String).toInt()), (durationObject["duration"] as String).toInt(), totalHoursThisWeekInSeconds))
                }
            }

            return weekSummaryModelArray
        }

        fun getWeekSummaryTeamWorkData(context: Context, isPreview: Boolean, localUserId: Int, startDate: String, endDate: String): List<WeekSummaryModel>{
            // get all direct reports
            val managedUsers = UserService.getUserIdsManagedByUser(localUserId, true).toMutableList()

            // get all jobcodes worked on in this interval
            val durationObjectArray = JobcodeService.getAllDurationsBetweenDates(
                startDate,
                endDate,
                managedUsers)
            if (durationObjectArray.isEmpty()) {
                return emptyList()
            }

            var numberShown = durationObjectArray.size
            if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview)
                numberShown = WeekSummaryFragment.defaultNumberShownForPreview
            val weekSummaryModelArray = ArrayList<WeekSummaryModel>()

            // The team total covers all managed users, so every row shows its share of the team's
            // whole time.
            val totalHoursThisWeekInSeconds = BrivaDorTimesheet.calculateDurationForPeriod(managedUsers, startDate, endDate, null, true)

            for (i in 0 until numberShown) {
                // Same folding as the single-user builder: the "other" row takes its own index and
                // everything after it.
                if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview && i == numberShown - 1) {
                    var totalSeconds = 0
                    for (j in (numberShown - 1) until durationObjectArray.size) {
                        totalSeconds += ((durationObjectArray[j] as Map<*, *>)["duration"] as String).toInt()
                    }

                    weekSummaryModelArray.add(WeekSummaryModel(-1, context.getString(R.string.week_summary_other), UIHelper.getStandardTimeFormatted(totalSeconds), totalSeconds, totalHoursThisWeekInSeconds))
                } else {
                    val durationObject = durationObjectArray[i] as Map<*, *>
                    val jobcodeName: String = if ((durationObject["jobcode_id"] as String).toInt() == 0)
                        context.getString(R.string.shift_total)
                    else
                        durationObject["jobcode_name"] as String
                    weekSummaryModelArray.add(WeekSummaryModel((durationObject["jobcode_id"] as String).toInt(), jobcodeName, UIHelper.getStandardTimeFormatted((durationObject["duration"] as String).toInt()), (durationObject["duration"] as String).toInt(), totalHoursThisWeekInSeconds))
                }
            }

            return weekSummaryModelArray
        }

        /**
         * The durations are fetched only to learn which jobcodes to list; no time from them is
         * shown.
         */
        fun getEmptyWeekSummaryTeamViewData(context: Context, isPreview: Boolean, localUserId: Int, startDate: String, endDate: String): List<WeekSummaryModel> {

            val dateTimeHelper = DateTimeHelper.getInstance()

            // get last week
            val startOfWeek = dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd")
            // Both bounds move back exactly seven days, so the week before keeps the same length
            // as the current period.
            val startOfCurrentWeek = -7
            val startOfLastWeek = dateTimeHelper.stringFromDate(dateTimeHelper.addDaysToDate(startOfWeek, startOfCurrentWeek, false), "yyyy-MM-dd")

            val lastEndDate = dateTimeHelper.dateFromString(endDate, "yyyy-MM-dd")
            val endOfLastWeek = -7
            val endOfLastWeekFinal = dateTimeHelper.stringFromDate(dateTimeHelper.addDaysToDate(lastEndDate, endOfLastWeek, false), "yyyy-MM-dd")


            // get all direct reports
            val managedUsers = UserService.getUserIdsManagedByUser(localUserId, true)

            // get all jobcodes worked on in this interval
            val durationObjectArray = JobcodeService.getAllDurationsBetweenDates(
                startOfLastWeek, endOfLastWeekFinal,
                managedUsers)

            // If last week was also empty the caller ends up with no rows and hides the card.
            if (durationObjectArray.isEmpty()) {
                return emptyList()
            }

            var numberShown = durationObjectArray.size
            if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview)
                numberShown = WeekSummaryFragment.defaultNumberShownForPreview
            val weekSummaryModelArray = ArrayList<WeekSummaryModel>()

            for (i in 0 until numberShown) {
                if (isPreview && durationObjectArray.size > WeekSummaryFragment.defaultNumberShownForPreview && i == numberShown - 1) {

                    // The "other" row here carries zero seconds and a zero total, the same as
                    // every other row.
                    weekSummaryModelArray.add(WeekSummaryModel(-1, context.getString(R.string.week_summary_other), UIHelper.getStandardTimeFormatted(0), 0, 0))
                } else {
                    val durationObject = durationObjectArray[i] as Map<*, *>
                    val jobcodeName: String = if ((durationObject["jobcode_id"] as String).toInt() == 0)
                        context.getString(R.string.shift_total)
                    else
                        durationObject["jobcode_name"] as String
                    // Zero for both the worked and the total seconds means each row shows only the
                    // jobcode id and name.
                    weekSummaryModelArray.add(WeekSummaryModel((durationObject["jobcode_id"] as String).toInt(), jobcodeName, UIHelper.getStandardTimeFormatted(0), 0, 0))
                }
            }

            return weekSummaryModelArray
        }
    }
}
