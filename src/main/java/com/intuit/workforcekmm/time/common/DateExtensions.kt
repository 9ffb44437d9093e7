/*
 * Extension helpers that convert between KMPDateTime, Instant and LocalDate, and render them as
 * timestamps, offsets and display strings. KMPDateTime conversions go through epoch milliseconds.
 * Local dates use the system default time zone unless a zone is passed in. Display formatting uses
 * the shared format values from DateTimeFormatters.
 */
package com.intuit.workforcekmm.time.common

import kotlin.math.abs
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

const val HOUR_MINUTE_PRETTY_FORMAT = "H:mm a"
/**
 * Numbers below this value get a leading zero, so 9 becomes "09" and 10 stays "10".
 */
const val TWO_DIGIT_CUTOFF = 10
const val SECONDS_IN_HOUR = 60 * 60
const val SECONDS_IN_MINUTE = 60
const val MINUTES_IN_HOUR = 60

fun KMPDateTime.toTimeStamp(): String {
    return this.toInstant().toTimeStamp()
}

/**
 * Precision is limited to what toMillis returns, so anything finer than a millisecond is lost.
 */
fun KMPDateTime.toInstant() = Instant.fromEpochMilliseconds(this.toMillis())
fun KMPDateTime.toLocalDateTime() = toInstant().toLocalDateTime(TimeZone.currentSystemDefault())

fun Instant.toKMPDateTime() = KMPDateTime.date(this.toEpochMilliseconds())

// Drops the sub-second part so the timestamp has whole seconds only
fun Instant.toTimeStamp(): String {
    // Instant.toString gives ISO-8601 in UTC, so 12:00:05.750Z becomes "12:00:05Z".
    return this.minus(nanosecondsOfSecond, DateTimeUnit.NANOSECOND).toString()
}

fun Instant.toYearMonthDay(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    val localDateTime = this.toLocalDateTime(timeZone)
    return localDateTime.date.toYearMonthDay()
}

// Formats the zone offset at this instant as "+HH:MM" / "-HH:MM"
fun Instant.getTimeZoneOffset(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    // For an offset of -12600 seconds, hours is -3 (integer division truncates toward zero) and
    // minutes is abs(-1800 / 60) = 30, giving "-03:30". The sign comes from the total seconds
    // rather than the hours, so an offset of -1800 seconds still gives "-00:30".
    var offsetFromUTC = timeZone.offsetAt(this).totalSeconds
    val hours = offsetFromUTC / SECONDS_IN_HOUR
    val minutes = abs(offsetFromUTC % SECONDS_IN_HOUR / SECONDS_IN_MINUTE)
    val absHours = abs(hours)
    return (if (offsetFromUTC < 0) "-" else "+") + (if (absHours < TWO_DIGIT_CUTOFF) "0$absHours" else "$absHours") + ":" + (if (minutes < TWO_DIGIT_CUTOFF) "0$minutes" else "$minutes")
}

fun Instant.addHours(hours: Int): Instant = plus(hours, DateTimeUnit.HOUR)

fun Instant.subtractHours(hours: Int): Instant = minus(hours, DateTimeUnit.HOUR)

fun Instant.addMinutes(minutes: Int): Instant = plus(minutes, DateTimeUnit.MINUTE)

fun LocalDate.toYearMonthDay(): String {
    // The year is not padded, so month 3 and day 7 render as "-03-07" after the year.
    return "$year-${monthNumber.toString().padStart(2, '0')}-${dayOfMonth.toString().padStart(2, '0')}"
}

fun LocalDate.toWeekDayMonthYearString(useToday: Boolean = true): String {
    // "Today" is judged against the current date in the system default zone. When useToday is
    // false, the date is always formatted.
    val currentDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    return if (useToday && this == currentDate) {
        "Today"
    } else {
        this.format(dayOfWeekMonthYearFormat)
    }
}

fun LocalDate.toMonthDay(): String {
    return this.format(monthDayFormat)
}
