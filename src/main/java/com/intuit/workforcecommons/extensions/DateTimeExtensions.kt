/*
 * Converts between kotlinx-datetime, java.time and java.util.Date values and formats or parses
 * date strings, mostly in the device's default time zone. Formatting goes through java.time
 * pattern formatters. The java.time-based parsers log and return null on bad input, while the
 * parsers that call kotlinx parse functions let exceptions propagate.
 */
package com.intuit.workforcecommons.extensions

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SystemWrapper
import com.intuit.workforcekmm.time.common.KMPDateTime

import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime

const val HOUR_MINUTE_12_HOUR_FORMAT = "h:mm a"
const val WEEKDAY_MONTH_DAY_OF_WEEK_FORMAT = "EEE, MMM dd"
const val MONTH_DATE_OF_YEAR_FORMAT = "MMM dd, yyyy"
const val MONTH_DATE_FORMAT = "MMM dd"

fun Instant.toLegacyDate() = Date(toEpochMilliseconds())

/**
 * The date is placed at 00:00:00 local time in the system zone before it is formatted with that
 * moment's offset.
 */
fun LocalDate.toISOWithOffset() = LocalDateTime(year, month, dayOfMonth, 0, 0, 0).toISOWithOffset()

fun LocalDateTime.toISOWithOffset(): String {
    return this.toInstant(TimeZone.currentSystemDefault()).toISOWithOffset()
}

fun LocalDateTime.toFormat(format: String) =
    toJavaLocalDateTime().format(DateTimeFormatter.ofPattern(format))

fun LocalDate.Companion.current() =
    SystemWrapper.currentInstant().toLocalDateTime(TimeZone.currentSystemDefault()).date

fun Instant.Companion.current() = Clock.System.now()

/**
 * The offset is the one in force at this instant, so daylight-saving shifts are reflected.
 * ZoneOffset prints zero as Z, so in UTC the result ends in T10:00:00Z, while a zone at UTC-5
 * gives T10:00:00-05:00.
 */
fun Instant.toISOWithOffset() = run {
    val offset = ZoneOffset.ofTotalSeconds(
        TimeZone.currentSystemDefault().offsetAt(this).totalSeconds
    )
    this.toLocalDateTime(TimeZone.currentSystemDefault()).toFormat("yyyy-MM-dd'T'HH:mm:ss") + offset
}

fun Instant.toLocalDate(timeZone: TimeZone = TimeZone.currentSystemDefault()) =
    toLocalDateTime(timeZone).date

fun Instant.toHourMinute12HourFormat() =
    this.toLocalDateTime(TimeZone.currentSystemDefault()).toFormat(HOUR_MINUTE_12_HOUR_FORMAT)

/**
 * Accepts an ISO local date-time followed by an offset in +HH:MM, +HHMM or +HH form, or Z for
 * zero. OffsetDateTime.parse needs an offset, so input without one throws, is logged and yields
 * null. Blank input returns null without logging.
 */
fun String.toKtInstant(): Instant? {
    if (this.isBlank()) return null
    return try {
        val instant =
            DateTimeFormatterBuilder()
                .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .optionalStart()
                .appendOffset("+HH:MM", "+00:00") // Needed for ISO-8601 strings
                .optionalEnd()
                .optionalStart()
                .appendOffset("+HHMM", "+0000") // Needed for ISO-8601 strings
                .optionalEnd()
                .optionalStart()
                .appendOffset("+HH", "Z") // Needed for ISO-8601 strings
                .optionalEnd()
                .toFormatter(Locale.US)
                .let { formatter ->
                    OffsetDateTime.parse(this, formatter).toInstant().toKotlinInstant()
                }

        instant
    } catch (throwable: Throwable) {
        WLog.crit(throwable)
        null
    }
}

/**
 * Parses with the caller's pattern in the US locale. Instant.from needs an offset or zone among
 * the parsed fields, so a pattern without one ends in the logged null path.
 */
fun String.toKtInstant(format: String): Instant? {
    val instant = try {
        java.time.Instant.from(
            DateTimeFormatter.ofPattern(format, Locale.US)
                .parse(this)
        ).toKotlinInstant()
    } catch (throwable: Throwable) {
        WLog.crit(throwable)
        null
    }
    return instant
}

/**
 * Expects an ISO-8601 instant with an offset, and invalid input throws instead of returning null.
 */
fun String.toKtLocalDateTime() =
    (Instant.parse(this)).toLocalDateTime(TimeZone.currentSystemDefault())

fun LocalDate.toFormat(format: String = "yyyy-MM-dd") =
    toJavaLocalDate().format(DateTimeFormatter.ofPattern(format))

fun Date.toKtInstant() = this.toInstant().toKotlinInstant()

fun String.toPrettyDateFormat() =
    LocalDate.parse(this).toFormat(WEEKDAY_MONTH_DAY_OF_WEEK_FORMAT)

fun LocalDateTime.toKMPDateTime() = KMPDateTime.date(toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds())

/**
 * Builds the short English month name followed by the unpadded day, so day 5 of March gives "Mar
 * 5". MONTH_DATE_FORMAT would pad the day, giving "Mar 05".
 */
fun LocalDate.toAbbreviatedDate(): String {
    val month = this.month
    val monthName = month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
    return "$monthName ${this.dayOfMonth}"
}
