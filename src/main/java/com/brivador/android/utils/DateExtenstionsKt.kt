/*
 * Extension functions for java.util.Date, plus a few for String, Calendar and the java.time and
 * kotlinx.datetime types, that shift dates by fixed spans, test weekdays and relative days, format
 * and parse dates, and convert between the legacy and modern date types. Most shifters change the
 * receiver in place, while the Calendar-based helpers build a fresh Date, so callers must know
 * which kind they hold. Day-boundary, weekday and same-day checks all read the device's default
 * time zone and locale through Calendar or SimpleDateFormat. Day labels come from string resources
 * fetched through BrivaDorMobile.getContext(), and parsing goes through DateTimeHelper.
 */
@file:JvmName("DateExtenstionsKt")

package com.brivador.android.utils

import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.extensions.toLegacyDate
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.DateTimeHelper
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toKotlinLocalDate

/**
 * Uses Calendar rather than a fixed millisecond count, so month lengths are respected and the
 * receiver is left unchanged; a new Date is returned. For example, March 31 minus one month gives
 * the last day of February.
 */
fun Date.subtractMonths(months: Int) : Date {
    val calendar = Calendar.getInstance()
    calendar.apply {
        time = this@subtractMonths
        add(Calendar.MONTH, -months)
    }
    return calendar.time
}

fun Date.subtractWeeks(weeks: Int) : Date {
    // Changes the receiver in place and returns that same instance, so any other holder of this
    // Date sees the shift; call copy() first to keep the original. The Long literal keeps the
    // product from overflowing Int for large week counts.
    return apply { time -= 604800000L * weeks } // 7 * 24 * 60 * 60 * 1000 * weeks
}


fun Date.subtractDays(days: Int) : Date {
    return apply { time -= 86400000L * days} //86400000 = 24 * 60 * 60 * 1000
}

/**
 * Subtracts a fixed 24 hours, not one calendar day, so across a daylight-saving change the
 * wall-clock hour can move.
 */
fun Date.subtractDay() : Date {
    return this.subtractDays(1)
}

fun Date.subtractHours(hours: Int) : Date {
    return apply { time -= 3600000L * hours } //3600000 = 60 * 60 * 1000
}

fun Date.subtractMinutes(min: Int) : Date {
    return apply { time -= 60000L * min } //60000 = 60 * 1000
}

/**
 * Like the other add and subtract helpers built on apply, this changes the receiver in place.
 */
fun Date.addMinute(): Date {
    return apply { time += 60000 } //60000 = 60 * 1000
}

fun Date.addMinutes(min: Int) : Date {
    return apply { time += 60000L * min } //60000 = 60 * 1000
}

fun Date.addHours(hours: Int) : Date {
    return apply { time += 3600000L * hours } //3600000 = 60 * 60 * 1000
}

/**
 * Adds 86400000 / 3 = 28800000 ms, which is 8 hours; this is Int arithmetic that fits easily
 * within range.
 */
fun Date.add8Hours() : Date {
    return apply { time += 86400000/3 } // 1 day / 3 = 8 hr -- 28800000
}

fun Date.addDay(): Date {
    return addDays(1)
}

fun Date.addDays(days: Int) : Date {
    return apply { time += 86400000L * days } //86400000 = 24 * 60 * 60 * 1000
}

//-----------------------------------------------START WEEKDAY FUNCTIONS-----------------------------------------------------------------

fun Date.removeMilliseconds(): Date {
    // Integer division drops the sub-second part, for example 1234567 becomes 1234000; a negative
    // time truncates toward zero, so -1500 becomes -1000.
    return apply { time = time / 1000 * 1000 }
}

/**
 * Each weekday test builds a Calendar in the default time zone, so the answer depends on the
 * device's zone, not on UTC.
 */
fun Date.isMonday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
}

fun Date.isTuesday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
}

fun Date.isWednesday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY
}

fun Date.isThursday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY
}

fun Date.isFriday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
}

fun Date.isSaturday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
}

fun Date.isSunday(): Boolean {
    val c = Calendar.getInstance()
    c.time = this
    return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
}

//-----------------------------------------------START BOOLEAN FUNCTIONS----------------------------------------------------------------------

fun Date.isToday() : Boolean {
    return this.isSameDay(Date())
}

fun Date.isTomorrow(): Boolean {
    // Date().addDay() changes only the temporary Date, so the current time is not affected.
    return this.isSameDay(Date().addDay())
}

fun Date.isOlderThanTwoWeeksAgo() : Boolean {
    // 1209600000 ms is 14 days of 86400000 ms, measured back from the current instant rather than
    // from midnight.
    val dateTwoWeeksBefore = Date().apply { time -= 1209600000 } // 7 * 24 * 60 * 60 *1000 *2
    return time < dateTwoWeeksBefore.time
}

fun Date.isOlderThan30DaysAgo() : Boolean {
    // 2592000000 is larger than Int.MAX_VALUE, so it is a Long literal; it is 30 days of 86400000
    // ms.
    val dateTwoWeeksBefore = Date().apply { time -= 2592000000 } // 24 * 3600000 * 30
    return time < dateTwoWeeksBefore.time
}

/**
 * Only the time of day is compared through msElapsedOnDate, so the calendar dates are ignored;
 * 23:30 and 00:10 differ by 23h20m and give false, while 10:00 today and 10:30 on another day give
 * true.
 */
fun Date.isWithinAnHourOf(date: Date) : Boolean {
    //TODO -- change to kotlin.math.abs
    return Math.abs(date.msElapsedOnDate()-this.msElapsedOnDate()) < 3600000
}

fun Date.isInThePast(): Boolean {
    return this.before(Date())
}

fun Date.isSameYear(date: Date): Boolean {
    return this.toLocalDate().year == date.toLocalDate().year
}

/**
 * Returns false when either side is null, including when both are null.
 */
fun Date?.isSameDay(date: Date?): Boolean {
    if (this == null || date == null) return false
    // Both dates are formatted in the default time zone, so two instants count as the same day
    // only if their local yyyyMMdd strings match. A new formatter is made on each call, which
    // avoids sharing a SimpleDateFormat instance across calls.
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
    return simpleDateFormat.format(this) == simpleDateFormat.format(date)
}

//-----------------------------------------------START ToString functions----------------------------------------------------------------------

fun Date.toISO861Format() : String {
    return DateTimeHelper.getInstance().dateToISO8601String(this)
}

fun Date.toYYYYMMDDFormat() : String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(this)
}

@Deprecated(message="""
    You probably don't actually want to use this. Calling .toString() on an KtInstant will give you an ISO8601 formatted date already.
    However, they are formatted differently. Calling this will give you a String that is formatted in the user's local time zone, and
    calling .toString() will give you one in UTC (with a Z on the end). Because these are not exact replacements, I kept this function around.
    But if you are doing something new or editing something calling this, consider replacing this function and seeing if it works.
    """, replaceWith = ReplaceWith("this.toString()"))
/**
 * Converts to a legacy Date and reuses the Date formatter, so the output follows the local zone,
 * as the deprecation message says.
 */
fun kotlinx.datetime.Instant.toISO861Format() : String {
    return DateTimeHelper.getInstance().dateToISO8601String(this.toLegacyDate())
}

fun Date.getWeekdayString(): String {
    return when {
        // Today and yesterday are checked before the weekday branches, so a date from yesterday
        // that was a Monday gets the yesterday label, not Monday.
        this.beginningOfDay() == Date().beginningOfDay() -> {
            BrivaDorMobile.getContext().getString(com.intuit.time.R.string.today_string)
        }
        this.beginningOfDay() == Date().subtractDay().beginningOfDay() -> {
            BrivaDorMobile.getContext().getString(R.string.yesterday)
        }
        this.isMonday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_monday)
        }
        this.isTuesday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_tuesday)
        }
        this.isWednesday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_wednesday)
        }
        this.isThursday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_thursday)
        }
        this.isFriday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_friday)
        }
        this.isSaturday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_saturday)
        }
        this.isSunday() -> {
            BrivaDorMobile.getContext().getString(R.string.payroll_start_day_sunday)
        }
        else -> {
            ""
        }
    }
}

/**
 * The three-letter English names are fixed and not localized; toDayOfWeekIndex maps these same
 * strings back to Calendar constants.
 */
fun Date.toWeekdayString(): String {
    return when {
        this.isMonday() -> {
            "Mon"
        }
        this.isTuesday() -> {
            "Tue"
        }
        this.isWednesday() -> {
            "Wed"
        }
        this.isThursday() -> {
            "Thu"
        }
        this.isFriday() -> {
            "Fri"
        }
        this.isSaturday() -> {
            "Sat"
        }
        this.isSunday() -> {
            "Sun"
        }
        else -> {
            ""
        }
    }
}

fun Date.toShortDateString(): String {
    // When the date is today the label is used; otherwise the year is shown only when it differs
    // from the current year.
    val now = Calendar.getInstance().get(Calendar.YEAR)
    val cal = Calendar.getInstance()
    cal.time = this
    val year = cal.get(Calendar.YEAR)
    return when {
        this.beginningOfDay() == Date().beginningOfDay() -> {
            BrivaDorMobile.getContext().getString(com.intuit.time.R.string.today_string)
        }
        now != year -> {
            DateTimeHelper.getInstance().getLocalizedDateString(this, "EE, MMM d, yyyy")
        }
        else -> {
            DateTimeHelper.getInstance().getLocalizedDateString(this, "EE, MMM d")
        }
    }
}

fun Date.getHourMinuteString(): String {
    // The pattern comes from DateTimeHelper, but the locale is fixed to US, so month names and the
    // AM/PM marker are in English.
    val simpleDateFormat = SimpleDateFormat(DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel, Locale.US)
    return simpleDateFormat.format(this)
}

fun Date.getDayYearString(): String {
    val simpleDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.US)
    return simpleDateFormat.format(this)
}

fun Date.getFullMonthDayYearString(): String {
    val simpleDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
    return simpleDateFormat.format(this)
}

fun Date.toFormat(format: String): String {
    val simpleDateFormat = SimpleDateFormat(format, Locale.US)
    return simpleDateFormat.format(this)
}

//-----------------------------------------------START Date Parser functions----------------------------------------------------------------------

fun String.toDate() : Date? {
    // Parses with the shared toKtInstant string extension; a null from it gives a null Date.
    return this.toKtInstant()?.toLegacyDate()
}

/**
 * Any Throwable from parsing is logged and turned into null, so callers must handle a null result
 * rather than an exception.
 */
fun String.toDate(format: String) : Date? {
    return try {
        DateTimeHelper.getInstance().dateFromString(this, format)
    } catch (e:Throwable) {
        WLog.error(e)
        null
    }
}

//-----------------------------------------------START C BRIDGE functions----------------------------------------------------------------------

fun Date.toLocalDate() : LocalDate {
    // Uses the system default zone, so the same instant can map to different local dates on
    // devices in different zones.
    return this.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
}

fun Date.toKtLocalDate() : kotlinx.datetime.LocalDate {
    return this.toLocalDate().toKotlinLocalDate()
}

fun Date.toKtInstant() : kotlinx.datetime.Instant {
    return this.toInstant().toKotlinInstant()
}

fun Date.toLocalDateTime() : LocalDateTime {
    return this.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
}

/**
 * LocalDate.toString() gives an ISO yyyy-MM-dd string, which is parsed back with the same pattern;
 * failures come back as null through toDate(format).
 */
fun java.time.LocalDate.toLegacyDate() : Date? {
    return this.toString().toDate("yyyy-MM-dd")
}

fun kotlinx.datetime.LocalDate.toLegacyDate() : Date? {
    return this.toString().toDate("yyyy-MM-dd")
}

//-----------------------------------------------START ACTION functions----------------------------------------------------------------------

fun Date.beginningOfDay(): Date {
    // Setting HOUR to 0 together with AM_PM AM gives 00:00:00.000 on the same local day.
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    calendar.set(Calendar.AM_PM, Calendar.AM)
    return calendar.time
}

fun Date.endOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // HOUR 11 with AM_PM PM gives 23:59:59.999, the last millisecond of the local day.
    calendar.set(Calendar.HOUR, 11)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    calendar.set(Calendar.MILLISECOND, 999)
    calendar.set(Calendar.AM_PM, Calendar.PM)
    return calendar.time
}

/**
 * HOUR_OF_DAY takes 0 to 23; with the defaults the result is local midnight. A new Date is
 * returned and the receiver is not changed.
 */
fun Date.toTimeOfDay(hour: Int = 0, minute: Int = 0, second: Int = 0, millisecond: Int = 0): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    calendar.set(Calendar.MILLISECOND, millisecond)
    return calendar.time
}

/**
 * monthOfYear is Calendar's zero-based month, so 0 is January. Minutes, seconds and milliseconds
 * are cleared, but the hour is kept from the receiver.
 */
fun Date.toDayOfYear(dayOfMonth: Int, monthOfYear: Int, year: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    calendar.set(Calendar.MONTH, monthOfYear)
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * Gives an independent instance so the in-place add and subtract helpers can be used without
 * changing the caller's Date.
 */
fun Date.copy(): Date {
    return Date(this.time)
}

//-----------------------------------------------START HELPER functions----------------------------------------------------------------------

fun Date.msElapsedOnDate() : Long {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // The result is local time-of-day in milliseconds; for example 01:02:03.004 gives 4 + 3000 +
    // 120000 + 3600000 = 3723004. The largest value, 86399999, still fits in Int before the
    // conversion to Long.
    return (
            calendar.get(Calendar.MILLISECOND)
                    + calendar.get(Calendar.SECOND) * 1000
                    + calendar.get(Calendar.MINUTE) * 60000
                    + calendar.get(Calendar.HOUR_OF_DAY) * 60000 * 60
            ).toLong()
}

fun String.toDayOfWeekIndex() : Int {
    // Matching is exact and case sensitive and returns Calendar constants, where SUNDAY is 1 and
    // MONDAY is 2; any other string is logged and gives -1, which callers must check for.
    when (this) {
        "Mon" -> return Calendar.MONDAY
        "Tue" -> return Calendar.TUESDAY
        "Wed" -> return Calendar.WEDNESDAY
        "Thu" -> return Calendar.THURSDAY
        "Fri" -> return Calendar.FRIDAY
        "Sat" -> return Calendar.SATURDAY
        "Sun" -> return Calendar.SUNDAY
        else -> {
            TLog.error("Attempted to get week index from an invalid day of the week! $this")
            return -1
        }
    }
}

/**
 * Returns a new Calendar in the default zone set to this instant.
 */
fun Date.toCal(): Calendar {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal
}

/**
 * Changes this Calendar in place and returns it so calls can be chained.
 */
fun Calendar.init(fromDate: Date): Calendar {
    this.time = fromDate
    return this
}
