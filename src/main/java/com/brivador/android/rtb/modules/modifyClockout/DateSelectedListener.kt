/*
 * Applies a date chosen in a picker to the clock-out end time, as a function object that takes the
 * selected Calendar. The picked year, month and day replace those of clockoutData.endTime while
 * its clock time stays. The result is stored only when it lies between the timesheet start and the
 * current moment; otherwise a toast explains why and endTime is left unchanged.
 */
package com.brivador.android.rtb.modules.modifyClockout

import android.content.Context
import android.widget.Toast

import com.brivador.android.hammerhead.R
import com.brivador.android.utils.init

import java.util.Calendar
import java.util.Date

internal class DateSelectedListener(
    private val clockoutData: ClockOutBottomsheetData,
    private val context: Context
) : (Calendar) -> Unit {
    override fun invoke(selectedDate: Calendar) {
        val mergedDate = Calendar.getInstance().init(clockoutData.endTime.value).apply {
            set(Calendar.YEAR, selectedDate.get(Calendar.YEAR))
            set(Calendar.MONTH, selectedDate.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH))
        }
        when {
            // The check includes the kept clock time: with a start of Mon 18:00 and endTime 17:30,
            // picking Monday gives Mon 17:30, which is rejected.
            mergedDate.time < clockoutData.timesheet.start -> { //invalid time, before timesheet started
                Toast.makeText(context, context.getString(R.string.fragment_modify_clockout_error_min_message), Toast.LENGTH_SHORT).show()
            }
            mergedDate.time > Date() -> {
                Toast.makeText(context, context.getString(R.string.fragment_modify_clockout_error_max_message), Toast.LENGTH_SHORT).show()
            }
            else -> {
                clockoutData.endTime.value = mergedDate.time
            }
        }
    }
}
