/*
 * Turns an instant into a short English phrase saying how long ago it was, and keeps that phrase
 * current on screen. The composable computes a RelativeTimeSpan once, then a coroutine sleeps for
 * the span's own wait time, recomputes, and repeats. The thresholds in getRelativeTimeSpan are
 * checked in ascending order, so the first one that matches wins. From seven days on, the text is
 * a fixed date and refreshing stops.
 */
package com.intuit.identity.ui.compose

import android.content.Context
import android.icu.text.SimpleDateFormat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Each %d is filled with a whole count that is truncated, not rounded.
 */
private const val DAYS_PLURAL = "%d days ago"
private const val DAYS_SINGULAR = "Yesterday"
private const val HOURS_PLURAL = "%d hours ago"
private const val HOURS_SINGULAR = "1 hour ago"
private const val JUST_NOW = "Just now"
private const val MINUTES_PLURAL = "%d minutes ago"
private const val MINUTES_SINGULAR = "1 minute ago"
private const val MONTHS_PLURAL = "%d months ago"
private const val MONTHS_SINGULAR = "Last month"
private const val SECONDS_PLURAL = "%d seconds ago"
private const val SECONDS_SINGULAR = "1 second ago"
private const val WEEKS_PLURAL = "%d weeks ago"
private const val WEEKS_SINGULAR = "Last week"

@Composable
fun getRelativeTimeSpanString(instant: Instant, clock: Clock = Clock.System): String {
    val context = LocalContext.current

    // Keyed on instant and clock, so a new instant is formatted at once instead of waiting for the
    // next timer tick.
    var span by remember(instant, clock) {
        mutableStateOf(getRelativeTimeSpan(instant, clock.now(), context))
    }

    // Recompute the text each time it is due to change, until it no longer changes.
    LaunchedEffect(instant, clock) {
        // A null wait means a fixed date, so the effect ends without looping; Compose cancels the
        // loop when the keys change or the composable leaves.
        span.durationUntilNextChange?.let { initialDelay ->
            delay(initialDelay)

            while (true) {
                span = getRelativeTimeSpan(instant, clock.now(), context)
                span.durationUntilNextChange?.let { delay(it) } ?: break
            }
        }
    }

    return span.formattedString
}

/**
 * durationUntilNextChange is how long this text stays valid, or null when it never changes.
 */
private data class RelativeTimeSpan(
    val formattedString: String,
    val durationUntilNextChange: Duration?,
)

private fun getRelativeTimeSpan(instant: Instant, now: Instant, context: Context): RelativeTimeSpan {
    /**
     * A future instant gives a negative duration, which falls into the first branch.
     */
    val duration = now - instant

    if (duration < 1.seconds) {
        // For an instant 10 seconds in the future, the wait is 1s − (−10s) = 11s.
        return RelativeTimeSpan(
            formattedString = JUST_NOW,
            durationUntilNextChange = 1.seconds - duration
        )
    }

    if (duration < 2.seconds) {
        return RelativeTimeSpan(
            formattedString = SECONDS_SINGULAR,
            durationUntilNextChange = 1.seconds
        )
    }

    /**
     * At 45.7 seconds, inWholeSeconds gives "45 seconds ago", and it is rechecked one second
     * later.
     */
    if (duration < 1.minutes) {
        return RelativeTimeSpan(
            formattedString = SECONDS_PLURAL.format(duration.inWholeSeconds),
            durationUntilNextChange = 1.seconds
        )
    }

    if (duration < 2.minutes) {
        return RelativeTimeSpan(
            formattedString = MINUTES_SINGULAR,
            durationUntilNextChange = 1.minutes
        )
    }

    if (duration < 1.hours) {
        return RelativeTimeSpan(
            formattedString = MINUTES_PLURAL.format(duration.inWholeMinutes),
            durationUntilNextChange = 1.minutes
        )
    }

    if (duration < 2.hours) {
        return RelativeTimeSpan(
            formattedString = HOURS_SINGULAR,
            durationUntilNextChange = 1.hours
        )
    }

    /**
     * At 5 h 20 min, inWholeHours gives "5 hours ago".
     */
    if (duration < 1.days) {
        return RelativeTimeSpan(
            formattedString = HOURS_PLURAL.format(duration.inWholeHours),
            durationUntilNextChange = 1.hours
        )
    }

    if (duration < 2.days) {
        return RelativeTimeSpan(
            formattedString = DAYS_SINGULAR,
            durationUntilNextChange = 1.days
        )
    }

    if (duration < 7.days) {
        return RelativeTimeSpan(
            formattedString = DAYS_PLURAL.format(duration.inWholeDays),
            durationUntilNextChange = 1.days
        )
    }

    /**
     * The first configured locale sets the language of the month name in the fixed date.
     */
    val locale = context.resources.configuration.locales.get(0)

    return RelativeTimeSpan(
        formattedString = SimpleDateFormat("MMM dd, yyyy", locale)
            .format(Date(instant.toEpochMilliseconds())),
        durationUntilNextChange = null
    )
}
