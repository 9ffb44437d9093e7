package com.intuit.payroll.utils

import java.text.SimpleDateFormat
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant

/**
 * Contains utilities for working with [Date].
 */
object DateTimeUtils {
    /**
     * Given a string representation of a date, returns the date.
     *
     * @param date the date string
     * @return The date object representing the given string; a parse error is thrown.
     */
    fun getDate(date: String): Date? {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Parsing is lenient
        // and uses the default time zone, so an out-of-range month rolls into the next year.
        // Unparseable input throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(date)
    }

    /**
     * Given a date and a pattern, returns a string representation of the given date whose format
     * is determined by the given pattern.
     *
     * @param date the date object to be converted to string
     * @param pattern the pattern of how the date should be represented
     * @return a string representation of the date object according to the given pattern
     */
    private fun getLocalizedDateString(date: Date?, pattern: String): String? {
        // Month names follow the device locale, so output differs between languages. A null date
        // returns null.
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        return date?.let { formatter.format(it) }
    }

    /**
     * Gives "Jan 5" in an English locale.
     */
    fun getMonthAndDayString(date: Date?): String? {
        return getLocalizedDateString(date, "MMM d")
    }

    fun getMonthAbbreviatedString(date: Date?): String? {
        return getLocalizedDateString(date, "MMM")
    }

    fun getFormattedDateString(date: Date?): String? {
        return getLocalizedDateString(date, "MMM d, yyyy")
    }

    fun getDateYearString(date: Date?): String? {
        return getLocalizedDateString(date, "yyyy")
    }

    /**
     * A fixed numeric pattern, so the month is not spelled out in any locale.
     */
    fun getDateRangeFormattedString(date: Date?): String? {
        return getLocalizedDateString(date, "yyyy-MM-dd")
    }

    fun getTodayDate() = Date()

    /**
     * This method finds the number of days between the given current date and Jan 15, 2025 (23:59:59),
     * the upper limit for this number of days
     *
     * @return The remaining number of days between the current date and the end date, or -1 once it has passed
     */
    fun getBenefitRemainingDays(currentDate: Instant = Clock.System.now()): Int {
        // The end instant is 23:59:59 local time, resolved in the system default zone, so the
        // cut-off moves with the device's zone.
        val endDate = LocalDateTime(
            2025,
            1,
            15,
            23,
            59,
            59,
            0,
        )
        // daysUntil counts whole days only: 37 hours before the end gives 1, and the last day
        // gives 0. Only after the end is -1 returned.
        return if (currentDate <= endDate.toInstant(TimeZone.currentSystemDefault())) {
            currentDate.daysUntil(
                endDate.toInstant(TimeZone.currentSystemDefault()),
                timeZone = TimeZone.currentSystemDefault(),
            )
        } else {
            -1
        }
    }

    // Extension functions for LocalDate
    fun LocalDate.getEndOfCurrentMonth(): LocalDate {
        // First of the month, plus one month, minus one day. A leap-year February gives 29.
        return LocalDate(this.year, this.month, 1) + DatePeriod(months = 1) - DatePeriod(days = 1)
    }

    fun LocalDate.getStartOfYearAgoNextMonth(): LocalDate {
        // Back one year, forward one month, then day 1. From any day in March this gives the first
        // of the previous April.
        val yearAgoNextMonth = this - DatePeriod(years = 1) + DatePeriod(months = 1)
        return LocalDate(yearAgoNextMonth.year, yearAgoNextMonth.month, 1)
    }

    /**
     * Newest first, starting with this date's own month; totalMonths of zero or less gives an
     * empty list. Three months from a March date give Mar, Feb, Jan.
     */
    fun LocalDate.getPastMonthsSinceStartDate(totalMonths: Int): List<String> {
        val months = mutableListOf<String>()
        var currentDate: LocalDate = this
        repeat(totalMonths) {
            months.add(currentDate.getMonthAbbreviatedString())
            // Day clamping (31 to 30) never skips a month, so each step lands in the previous
            // month.
            currentDate -= DatePeriod(months = 1)
        }
        return months
    }

    private fun LocalDate.getMonthAbbreviatedString(): String {
        return month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
    }
}
