/*
 * Opens Android date and time picker dialogs on the app's current activity and reports the picked
 * values through caller callbacks. Each open method builds its dialog, applies any bounds, shows
 * it at once and returns it so the caller can keep or dismiss it. The date pickers convert between
 * the platform's zero-based months and either a LocalDate or a Calendar. The bounded time picker
 * writes the picked time into the caller's calendar, compares it with optional bounds and passes
 * the outcome to the handler.
 */
package com.brivador.android.utils.helpers

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.Log
import android.widget.TimePicker
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorTimePickerDialog
import com.brivador.android.utils.TLog
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.IllegalFormatConversionException
import kotlinx.datetime.LocalDate

object PickerHelper {
    /**
     * Result of checking a picked time against the optional bounds; VALID means no bound was
     * crossed.
     */
    enum class TimePickerValidation {
        INVALID_BEFORE_MIN,
        INVALID_AFTER_MAX,
        VALID
    }

    fun openDatePickerDialog(
        date: LocalDate,
        minTimeMillis: Long? = null,
        maxTimeMillis: Long? = null,
        submitHandler:(localDate:LocalDate) -> Unit
    ) : DatePickerDialog {
        // DatePicker months run 0 to 11 while LocalDate uses 1 to 12, so March goes in as 2 and
        // comes back as monthNumber 3.
        val dialog = DatePickerDialog(
            BrivaDorMobile.activity as Context,
            UIHelper.getDialogStyle(),
            { _, year, month, day ->
                submitHandler(LocalDate(
                    year = year,
                    monthNumber = month + 1,
                    dayOfMonth = day))
            }, date.year, date.monthNumber - 1, date.dayOfMonth)
        // Bounds are set only when given; otherwise the picker keeps its own range.
        minTimeMillis?.let { dialog.datePicker.minDate = it }
        maxTimeMillis?.let { dialog.datePicker.maxDate = it }

        dialog.show()
        return dialog
    }

    fun openDatePickerDialog(
        calendar: Calendar,
        minTimeMillis: Long? = null,
        maxTimeMillis: Long? = null,
        submitHandler: (calendar: Calendar) -> Unit
    ): DatePickerDialog? {
        return try {
            // The rebuilt calendar copies hour and minute from the passed calendar, but its
            // seconds and milliseconds are zero.
            val dialog =
                DatePickerDialog(
                    BrivaDorMobile.activity as Context,
                    UIHelper.getDialogStyle(),
                    { _, year, month, day ->
                        submitHandler.invoke(
                            GregorianCalendar(
                                year,
                                month,
                                day,
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE)
                            )
                        )
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            // Default selectable range: roughly one year before and after the given date
            val bounds = calendar.clone() as Calendar
            bounds.add(Calendar.MONTH, -12)
            // This moves a copy, so the caller's calendar is left as it was. For example, from
            // the 15th, the minimum is the 16th twelve months earlier.
            bounds.add(Calendar.DAY_OF_MONTH, 1)
            dialog.datePicker.minDate = bounds.timeInMillis
            // Adding 24 months to the minimum gives the maximum, so from the 15th the range ends
            // on the 16th twelve months later.
            bounds.add(Calendar.MONTH, 24)
            dialog.datePicker.maxDate = bounds.timeInMillis
            // Caller bounds replace the defaults one at a time, so passing only a minimum keeps
            // the default maximum.
            minTimeMillis?.let { dialog.datePicker.minDate = it }
            maxTimeMillis?.let { dialog.datePicker.maxDate = it }

            dialog.show()
            dialog
        } catch (e: IllegalFormatConversionException) {
            // Only IllegalFormatConversionException is caught; the caller then gets null instead
            // of a dialog.
            TLog.error(
                "TimesheetViewModel - timeInDateClickHandler - stacktrace: \n" + Log.getStackTraceString(
                    e
                )
            )
            null
        }
    }

    fun openTimePickerDialog(
        startingHours: Int = 0,
        startingMinutes: Int = 0,
        displayAs24Hours: Boolean = false,
        submitHandler:(hour:Int, minutes:Int) -> Unit
    ) : TimePickerDialog {

        // This uses the alert dialog style, unlike the date pickers; the hour passed back is
        // always 0 to 23, whatever the display mode.
        val dialog = TimePickerDialog(
            BrivaDorMobile.activity,
            UIHelper.getAlertDialogStyle(),
            { _: TimePicker, hour: Int, minutes: Int -> submitHandler(hour, minutes) },
            startingHours,
            startingMinutes,
            displayAs24Hours
        )

        dialog.show()
        return dialog
    }

    fun openTimePickerDialogWithBounds(
        context: Context,
        initialTime: Calendar,
        minTime: Calendar? = null,
        maxTime: Calendar? = null,
        displayAs24Hours: Boolean = false,
        timeSetHandler:(hour:Int, minutes:Int, pickerValidation: TimePickerValidation) -> Unit
    ) : BrivaDorTimePickerDialog {

        val dialog = BrivaDorTimePickerDialog(
            context,
            { timePicker: TimePicker, hour: Int, minutes: Int ->
                val tSheetDialog = timePicker.tag as? com.brivador.android.rtb.components.BrivaDorTimePickerDialog
                var timePickerValidation = TimePickerValidation.VALID
                // This mutates the caller's calendar in place, keeping its date. Seconds and
                // milliseconds are zeroed so minutes alone are compared, but the bounds are not
                // trimmed: with minTime at 09:30:45, picking 9:30 gives INVALID_BEFORE_MIN.
                initialTime.set(Calendar.SECOND, 0)
                initialTime.set(Calendar.MILLISECOND, 0)
                initialTime.set(Calendar.HOUR_OF_DAY, hour)
                initialTime.set(Calendar.MINUTE, minutes)

                if (minTime != null) {
                    if (initialTime < minTime) {
                        timePickerValidation = TimePickerValidation.INVALID_BEFORE_MIN
                    }
                }
                // The maximum is checked last, so if both bounds are crossed the result is
                // INVALID_AFTER_MAX.
                if (maxTime != null) {
                    if (initialTime > maxTime) {
                        timePickerValidation = TimePickerValidation.INVALID_AFTER_MAX
                    }
                }

                // The dialog stays open on an invalid time. If the tag is not a
                // BrivaDorTimePickerDialog, nothing is changed.
                tSheetDialog?.setAllowClose(timePickerValidation == TimePickerValidation.VALID)
                // The handler runs for invalid picks too, so it must check the validation value
                // itself.
                timeSetHandler(hour, minutes, timePickerValidation)
            },
            initialTime.get(Calendar.HOUR_OF_DAY),
            initialTime.get(Calendar.MINUTE),
            displayAs24Hours
        )

        dialog.show()
        return dialog
    }

}
