/*
 * Turns an axis value into a short month name in the default locale. It sets a reused Calendar to
 * day 1 of month value.toInt() and formats it with the MMM pattern.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MonthValueFormatter(val context: Context) : IAxisValueFormatter {

    private val currentCalendar: Calendar = Calendar.getInstance()
    private val dateFormatter: DateFormat = SimpleDateFormat("MMM", Locale.getDefault())

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // The day is set to 1 before the month so that a current day of 31 does not roll over; for
        // example, month 1 with day 31 would become early March.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1)
        currentCalendar.set(Calendar.MONTH, value.toInt())
        return dateFormatter.format(currentCalendar.time)
    }

}
