package com.intuit.coreui.utils

import android.content.Context
import android.util.TypedValue
import java.util.Calendar
import java.util.Date

/**
 * Display helpers of the design system: dp to pixels and the date a date picker's day, month and year stand for.
 */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** [month] is zero-based, as DatePicker reports it. */
    @JvmStatic
    fun dateFromDateComponents(day: Int, month: Int, year: Int): Date =
        Calendar.getInstance().apply {
            clear()
            set(year, month, day)
        }.time
}
