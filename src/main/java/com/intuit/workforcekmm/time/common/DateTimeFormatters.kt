/*
 * Reusable kotlinx-datetime formats for 12-hour times and English date strings. The date
 * extensions use two of them: dayOfWeekMonthYearFormat and monthDayFormat.
 */
package com.intuit.workforcekmm.time.common

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.DayOfWeekNames
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char

/**
 * 13:05 renders as "1:05pm", with the hour unpadded, the minutes two digits and a lowercase
 * marker.
 */
val hourMinute12HourFormat: DateTimeFormat<LocalDateTime> = LocalDateTime.Format {
    amPmHour(Padding.NONE)
    char(':')
    minute()
    amPmMarker("am", "pm")
}

/**
 * Produces an abbreviated weekday, a comma, an abbreviated month, an unpadded day, a comma and the
 * year.
 */
val dayOfWeekMonthYearFormat: DateTimeFormat<LocalDate> = LocalDate.Format {
    dayOfWeek(DayOfWeekNames.ENGLISH_ABBREVIATED)
    chars(", ")
    monthName(MonthNames.ENGLISH_ABBREVIATED)
    chars(" ")
    dayOfMonth(Padding.NONE)
    chars(", ")
    year()
}

/**
 * Declared as var, so it can be reassigned. toMonthDay reads whatever format it holds at the time
 * of the call.
 */
var monthDayFormat: DateTimeFormat<LocalDate> = LocalDate.Format {
    monthName(MonthNames.ENGLISH_ABBREVIATED)
    chars(" ")
    dayOfMonth(Padding.NONE)
}
