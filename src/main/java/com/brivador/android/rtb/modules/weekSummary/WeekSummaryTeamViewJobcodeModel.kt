package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.utils.helpers.UIHelper

/**
 * [WeekSummaryTeamViewJobcodeModel] Model class for the data of one jobcode in the week summary team view.
 *
 * @property colorIndicator Integer
 * @property jobcodeName String
 * @property amountWorked String
 */
class WeekSummaryTeamViewJobcodeModel(val colorIndicator: Int,
                                      val jobcodeName: String,
                                      val amountWorked: String) {

    companion object {
        /**
         * Grabs the data for the [amountWorked] on each Jobcode based off the start and end date of the week specified.
         *
         * @param context Context
         * @param startDateString String
         * @param endDateString String
         * @param localUserIds List<Int>
         * @param excludedJobcodeIds ArrayList<Int>
         * @return ArrayList<WeekSummaryTeamViewJobcodeModel>
         */
        fun getData(context: Context?, startDateString: String, endDateString: String, localUserIds: List<Int>, excludedJobcodeIds: ArrayList<Int>): ArrayList<WeekSummaryTeamViewJobcodeModel> {
            val jobcodeInfo = ArrayList<WeekSummaryTeamViewJobcodeModel>()
            // Colors start after as many palette slots as there are excluded jobcodes, so with 2
            // excluded the first row gets color slot 2.
            var index = excludedJobcodeIds.size
            val jobcodeCursor = JobcodeService.getAllDurationsBetweenDates(startDateString, endDateString, localUserIds, excludedJobcodeIds)

            for (job in jobcodeCursor) {
                // The duration arrives as a String; the cast throws if the key is absent, and
                // toInt throws if the text is not a whole number.
                val strDuration = job["duration"] as String
                val duration = strDuration.toInt()
                val formattedDuration = UIHelper.getStandardTimeFormatted(duration)
                // The color slot wraps at 7, so the row with index 9 reuses slot 2.
                val color = WeekSummaryFragment.getColor(context, index % 7)
                index += 1
                val jobcodeName = job["jobcode_name"] as String
                jobcodeInfo.add(WeekSummaryTeamViewJobcodeModel(color, jobcodeName, formattedDuration))
            }
            return jobcodeInfo
        }
    }
}
