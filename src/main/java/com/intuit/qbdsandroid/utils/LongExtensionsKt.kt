@file:JvmName("LongExtensionsKt")

package com.intuit.qbdsandroid.utils

import androidx.annotation.VisibleForTesting
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * Get the current timestamp in milliseconds. Returns currentTimeForTesting if it is set,
 * otherwise System.currentTimeMillis.
 *
 * @return the current timestamp in milliseconds, or a testable value if it is set
 */
private fun getCurrentTimeStamp(): Long = currentTimeForTesting ?: System.currentTimeMillis()

//needed in order to make the extensions testable
@VisibleForTesting
var currentTimeForTesting: Long? = null

// Note that, if elapsed time comes back as negative, that likely means that
// the phone time has been changed since the initial timestamp.
private fun Long.timeElapsedInMilliseconds(): Long = getCurrentTimeStamp() - this

/**
 * The receiver is epoch milliseconds. A timestamp in the future gives a negative elapsed time,
 * which still counts as within.
 */
fun Long.withinLastMinute() = this.timeElapsedInMilliseconds() < 1.minutes.inWholeMilliseconds

fun Long.withinLastHour() = this.timeElapsedInMilliseconds() < 1.hours.inWholeMilliseconds

fun Long.withinLastDay() = this.timeElapsedInMilliseconds() < 1.days.inWholeMilliseconds

/**
 * Integer division truncates toward zero rather than rounding, e.g. 119 seconds gives 1 minute.
 */
fun Long.timeElapsedToNearestMinute() = this.timeElapsedInMilliseconds() / 1.minutes.inWholeMilliseconds

fun Long.timeElapsedToNearestHour() = this.timeElapsedInMilliseconds() / 1.hours.inWholeMilliseconds

fun Long.timeElapsedToNearestDay() = this.timeElapsedInMilliseconds() / 1.days.inWholeMilliseconds
