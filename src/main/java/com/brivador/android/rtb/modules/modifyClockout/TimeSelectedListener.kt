/*
 * Applies an hour and minute chosen in a time picker to the clock-out end time. It acts on the
 * validation result PickerHelper passes in rather than checking bounds itself. Only VALID changes
 * clockoutData.endTime; the two out-of-range results show a toast and leave it unchanged.
 */
package com.brivador.android.rtb.modules.modifyClockout

import android.content.Context
import android.widget.Toast

import com.brivador.android.hammerhead.R
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.helpers.PickerHelper
import com.brivador.android.utils.init

import java.util.Calendar

internal class TimeSelectedListener(
    private val context: Context,
    private val minTimeCal: Calendar,
    private val clockoutData: ClockOutBottomsheetData
) : (Int, Int, PickerHelper.TimePickerValidation) -> Unit {
    override fun invoke(selectedHour: Int, selectedMinute: Int, selectedTimeValidation: PickerHelper.TimePickerValidation) {
        // Any other validation value does nothing.
        when (selectedTimeValidation) {
            PickerHelper.TimePickerValidation.VALID -> {
                // Keeps the date of the current endTime and replaces only the hour and minute.
                clockoutData.endTime.value = Calendar.getInstance().init(clockoutData.endTime.value).apply {
                    set(Calendar.HOUR_OF_DAY, selectedHour)
                    set(Calendar.MINUTE, selectedMinute)
                }.time
            }
            PickerHelper.TimePickerValidation.INVALID_BEFORE_MIN -> {
                // minTimeCal is used only for this message, formatted as hour and minute.
                Toast.makeText(context, context.getString(R.string.timesheet_invalid_start_time_min, minTimeCal.time.getHourMinuteString()), Toast.LENGTH_SHORT).show()
            }
            PickerHelper.TimePickerValidation.INVALID_AFTER_MAX -> {
                Toast.makeText(context, context.getString(R.string.fragment_modify_clockout_error_max_message), Toast.LENGTH_SHORT).show()
            }
            else -> Unit
        }
    }
}
