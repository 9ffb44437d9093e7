package com.brivador.android.rtb.modules.weekSummary

import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import java.util.Calendar

/**
 * One Team view row. amountWorked is the raw duration used for sorting, and amountWorkedString is
 * its display form.
 */
class WeekSummaryTeamViewEmployeeModel(
        val localUserId: Int,
        val employeeName: String,
        val employeeInitials: String,
        val profileUrl: String,
        val amountWorkedString: String,
        val amountWorked: Int,
) {
    companion object {

        /**
         * Builds the rows for this week for every user managed by localUserId, counting only
         * localJobcodeId. A user with zero duration is kept only if they have at least one open or
         * completed timesheet in the week.
         */
        fun getData(localUserId: Int, localJobcodeId: Int): List<WeekSummaryTeamViewEmployeeModel> {
            val returnedEmployeeModels = mutableListOf<WeekSummaryTeamViewEmployeeModel>()
            val currentWeekDate = Calendar.getInstance()

            // get start/end of the week dates based on set week start day
            val startOfWeekString = DateTimeHelper.getInstance().getStartOfWeekString(currentWeekDate, TimesheetService.getWeekStart(0))
            // The start honours the configured week start day, while the end is derived from the
            // current date alone.
            val endOfWeekString = DateTimeHelper.getInstance().getEndOfWeekString(currentWeekDate)

            // get all the users managed by the given user ID
            val managedUserIds = UserService.getUserIdsManagedByUser(localUserId, true)

            // A null list of managed users gives an empty result.
            if (managedUserIds != null) {
                // iterate through the returned user ids that the logged in user manages
                managedUserIds.forEach {

                    // get the duration between the start/end of the current week for each user
                    val durationWorked = JobcodeService.getDurationBetweenDates(startOfWeekString, endOfWeekString, it, localJobcodeId)

                    // if duration worked is 0, check if there are open or incomplete timesheets. if so, we don't want to remove them from the Team view
                    if ((durationWorked == 0)) {

                        val timesheetCount = BrivaDorTimesheet.getTimesheetCountForTimeFrame(it, startOfWeekString, endOfWeekString, BrivaDorDbHandler.ACTIVE_FILTER.BOTH, localJobcodeId, null)

                        // if there is a timesheet (either completed or open), include it in employee models. otherwise exclude the employee
                        if (timesheetCount == 0) {
                            // Acts as "continue": this user is skipped and the loop goes on.
                            return@forEach
                        }
                    }

                    // get the user
                    val user = TimeDatabase.userDao.findById(it)?:return@forEach

                    // A user id missing from the database skips only that user; other rows are
                    // kept.
                    val fullName = user.fullName
                    val initials = user.initials
                    val profileUrl = ProfileImageService.getProfileImageUrl(user)
                    val formattedAmountWorked = UIHelper.getStandardTimeFormatted(durationWorked) // format in h m

                    returnedEmployeeModels.add(WeekSummaryTeamViewEmployeeModel(it, fullName, initials, profileUrl, formattedAmountWorked, durationWorked))
                }
            }

            if (returnedEmployeeModels.isNotEmpty()) {
                // Longest duration first, with ties ordered by name. Example: durations 3600 (Bo),
                // 3600 (Al) and 1800 give Al, Bo, then the 1800 row.
                returnedEmployeeModels.sortWith(compareByDescending<WeekSummaryTeamViewEmployeeModel>{it.amountWorked}.thenBy { it.employeeName })
            }
            return returnedEmployeeModels
        }

        /**
         * Same rules as the single-jobcode overload, but counts every jobcode except those in
         * excludedJobcodeIds. The total is summed from each returned row's "duration" value.
         */
        fun getData(localUserId: Int, excludedJobcodeIds: List<Int>): List<WeekSummaryTeamViewEmployeeModel> {
            val returnedEmployeeModels = mutableListOf<WeekSummaryTeamViewEmployeeModel>()
            val currentWeekDate = Calendar.getInstance()

            // get start/end of the week dates based on set week start day
            val startOfWeekString = DateTimeHelper.getInstance().getStartOfWeekString(currentWeekDate, TimesheetService.getWeekStart(0))
            val endOfWeekString = DateTimeHelper.getInstance().getEndOfWeekString(currentWeekDate)

            // get all the users managed by the given user ID
            val managedUserIds = UserService.getUserIdsManagedByUser(localUserId, true)

            if (managedUserIds != null) {
                // iterate through the returned user ids that the logged in user manages
                managedUserIds.forEach {

                    // get the duration between the start/end of the current week for each user
                    val allDurationsMap = JobcodeService.getAllDurationsBetweenDates(startOfWeekString, endOfWeekString, it, excludedJobcodeIds)
                    var durationWorked = 0
                    allDurationsMap.forEach { map ->
                        val hopefullyString = map["duration"]
                        // A row with no "duration" value adds 0. Example: "1200" and "600" give
                        // 1800.
                        durationWorked += hopefullyString?.toInt() ?: 0
                    }

                    // if duration worked is 0, check if there are open or incomplete timesheets. if so, we don't want to remove them from the Team view
                    if ((durationWorked == 0)) {

                        // The jobcode filter is null here; the exclusion list does the filtering
                        // instead.
                        val timesheetCount = BrivaDorTimesheet.getTimesheetCountForTimeFrame(it, startOfWeekString, endOfWeekString, BrivaDorDbHandler.ACTIVE_FILTER.BOTH, null, excludedJobcodeIds)

                        // if there is a timesheet (either completed or open), include it in employee models. otherwise exclude the employee
                        if (timesheetCount == 0) {
                            return@forEach
                        }
                    }

                    // get the user
                    val user = TimeDatabase.userDao.findById(it)?:return@forEach

                    val fullName = user.fullName
                    val initials = user.initials
                    val profileUrl = ProfileImageService.getProfileImageUrl(user)
                    val formattedAmountWorked = UIHelper.getStandardTimeFormatted(durationWorked) // format in h m

                    returnedEmployeeModels.add(WeekSummaryTeamViewEmployeeModel(it, fullName, initials, profileUrl, formattedAmountWorked, durationWorked))
                }
            }

            if (returnedEmployeeModels.isNotEmpty()) {
                returnedEmployeeModels.sortWith(compareByDescending<WeekSummaryTeamViewEmployeeModel>{it.amountWorked}.thenBy { it.employeeName })
            }
            return returnedEmployeeModels
        }
    }
}
