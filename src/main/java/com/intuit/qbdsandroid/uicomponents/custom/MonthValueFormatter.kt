/*
 * Turns an axis value into an abbreviated month name in the default locale, reusing one Calendar
 * across calls.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class MonthValueFormatter(val context: Context) : IAxisValueFormatter {
    private val currentCalendar = Calendar.getInstance()
    private val dateFormatter: DateFormat = SimpleDateFormat("MMM", Locale.getDefault())
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Day is pinned to 1 before the month is set so a day like the 31st cannot roll over, e.g.
        // month 1 turning into March; value 0 gives January.
        currentCalendar[Calendar.DAY_OF_MONTH] = 1
        currentCalendar[Calendar.MONTH] = value.toInt()
        return dateFormatter.format(currentCalendar.time)
    }
}
