/*
 * Turns a last sign-in moment into a short display string: a locale short date when it is seven or
 * more months back, otherwise an ICU relative phrase in months, weeks, days, hours, minutes or
 * seconds. The Date overload converts through the system-zone extension and delegates to the
 * LocalDateTime overload. That overload reads the clock once, then compares calendar dates and
 * elapsed seconds in the current system time zone.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.icu.text.RelativeDateTimeFormatter
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

object LastSignedInDateUtil {
    fun getLastSignedInDateFormatted(
        lastSignedInDate: Date,
    ): String {
        return getLastSignedInDateFormatted(lastSignedInDate.toLocalDateTime())
    }

    fun getLastSignedInDateFormatted(
        lastSignedInLocalDateTime: LocalDateTime,
    ): String {
        val now = Clock.System.now()
        val relativeDateFormatter = RelativeDateTimeFormatter.getInstance()

        // Calendar-date gap only, so time of day is ignored here: a sign-in yesterday at 23:00
        // gives days = 1 even when it is now 01:00 today.
        val difference = lastSignedInLocalDateTime.date.periodUntil(
            now.toLocalDateTime(timeZone = TimeZone.currentSystemDefault()).date
        )

        // Holds whole seconds, not milliseconds, between now and the sign-in, with both resolved
        // in the system zone; the hour and minute branches divide this count by 3600 or 60.
        val millisElapsed = now.toLocalDateTime(timeZone = TimeZone.currentSystemDefault()).toInstant(
            TimeZone.currentSystemDefault()
        ).epochSeconds - lastSignedInLocalDateTime.toInstant(
            TimeZone.currentSystemDefault()
        ).epochSeconds

        return when {
            // Seven or more months, or any full year, shows an absolute short date instead of a
            // relative phrase.
            difference.years > 0 || difference.months > 6 -> {
                val date = Date(
                    lastSignedInLocalDateTime.toInstant(
                        TimeZone.currentSystemDefault()
                    ).toEpochMilliseconds()
                )

                DateFormat.getDateInstance(
                    DateFormat.SHORT,
                    Locale.getDefault()
                ).format(date)
            }

            difference.months > 0 ->
                relativeDateFormatter.format(
                    difference.months.toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.MONTHS
                )

            // Whole weeks, rounded down: 13 days gives 13 / 7 = 1 week.
            difference.days > 6 ->
                relativeDateFormatter.format(
                    (difference.days / 7).toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.WEEKS
                )

            // Also needs a full 24 hours, so the 23:00-to-01:00 case falls through to the hourly
            // branch and reads 2 hours (7200 / 3600).
            difference.days > 0 && millisElapsed >= 24 * 3600 ->
                relativeDateFormatter.format(
                    difference.days.toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.DAYS
                )

            // hourly check
            millisElapsed >= 3600 ->
                relativeDateFormatter.format(
                    (millisElapsed / 3600).toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.HOURS
                )

            // minutes check
            millisElapsed >= 60 ->
                relativeDateFormatter.format(
                    (millisElapsed / 60).toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.MINUTES
                )

            else ->
                relativeDateFormatter.format(
                    millisElapsed.toDouble(),
                    RelativeDateTimeFormatter.Direction.LAST,
                    RelativeDateTimeFormatter.RelativeUnit.SECONDS
                )
        }
    }
}
