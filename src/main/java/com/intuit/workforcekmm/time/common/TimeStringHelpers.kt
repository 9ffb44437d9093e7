package com.intuit.workforcekmm.time.common

import kotlin.time.Duration
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime

/**
 * Convert the duration in hours and minutes to String. Effectively strips out seconds
 *
 * @param durationInSeconds Duration in seconds
 * @return String of format `1h 20m`
 */
fun getHoursMinutesStringFromDuration(durationInSeconds: Int): String {
    // Integer division drops the seconds: 4805 gives 4805 / 3600 = 1 hour and 1205 / 60 = 20
    // minutes, so "1h 20m". Only the minutes are padded.
    return "${durationInSeconds / SECONDS_IN_HOUR}h ${(durationInSeconds % SECONDS_IN_HOUR / SECONDS_IN_MINUTE).toString().padStart(2, '0')}m"

}

/**
 * Convert the start and end times to 00h 00m String format.
 * @param startTime Start time of event
 * @param endTime End time of event
 * @return String of difference in start and end time. `3h 05m`
 */
fun getHoursMinutesStringFromStartEndTimes(startTime: KMPDateTime, endTime: KMPDateTime): String {
    // Calculate the difference between the two Instant values
    val duration: Duration = endTime.toInstant() - startTime.toInstant()
    val hours = duration.inWholeHours
    // The remainder keeps only the minutes inside the hour: 185 minutes gives 5, padded to "3h
    // 05m".
    val minutes = duration.inWholeMinutes % MINUTES_IN_HOUR

    // Format the result
    val hoursStr = if(hours > 0) "$hours" + "h " else ""
    // The hours part is left out below one hour, so 45 minutes gives "45m".
    val minutesStr = minutes.toString().padStart(2, '0') + "m"

    return "$hoursStr$minutesStr" // 3h 05m
}

/**
 * Convert the start and end times to 00m 00s String format.
 * @param startTime Start time of event
 * @param endTime End time of event
 * @return String of difference in start and end time. `15m 05s`
 */
fun getMinutesSecondsStringFromStartEndTimes(startTime: KMPDateTime, endTime: KMPDateTime): String {
    // Calculate the difference between the two Instant values
    val duration: Duration = endTime.toInstant() - startTime.toInstant()
    val minutes = duration.inWholeMinutes
    // Minutes are not capped at 60, so 75 minutes 3 seconds gives "75m 03s".
    val seconds = duration.inWholeSeconds % SECONDS_IN_MINUTE

    // Format the result
    val minutesStr = if (minutes > 0) "$minutes" + "m " else ""
    val secondsStr = seconds.toString().padStart(2, '0') + "s"

    return "$minutesStr$secondsStr" // 15m 05s
}

/**
 * Convert the start and end times to (00(h):)00:00 String format. The hours are only included if
 * they are at least 1. Great for displaying elapsed time.
 * @param startTime Start time of event
 * @param endTime End time of event
 * @return String of difference in start and end time. `03:05:01` or `56:00`
 */
fun getElapsedTimeStringFromStartEndTimes(startTime: KMPDateTime, endTime: KMPDateTime): String {
    // Calculate the difference between the two Instant values
    val duration: Duration = endTime.toInstant() - startTime.toInstant()
    // Whole units truncate toward zero; an end before the start gives negative parts.
    val hours = duration.inWholeHours
    val minutes = duration.inWholeMinutes % MINUTES_IN_HOUR
    val seconds = duration.inWholeSeconds % SECONDS_IN_MINUTE

    // Use StringBuilder to build the result string
    val sb = StringBuilder()
    var hoursStr = ""

    // Hours appear only from one hour up: 3h 5m 1s gives "03:05:01", while 56 minutes gives
    // "56:00".
    if (hours >= 1) {
        hoursStr = hours.toString().padStart(2, '0') + ":"
    }

    sb.append(hoursStr)
    sb.append(minutes.toString().padStart(2, '0'))
    sb.append(":")
    sb.append(seconds.toString().padStart(2, '0'))

    return sb.toString() // "03:05:01 or 56:00"
}

/**
 * The time is only presented as time in minute and hour format like " 11:05 AM "
 * @return String of time in minute and hour format `11:05 AM`
 */
fun KMPDateTime.toHourMinuteFormat(): String =
    this.toInstant().toHourMinuteFormat()

/**
 * Get the time in minute and hour format like " 11:05 AM "
 * @return String of time in minute and hour format `11:05 AM`
 */
fun Instant.toHourMinuteFormat(): String =
    this.toLocalDateTime(TimeZone.currentSystemDefault()).format(hourMinute12HourFormat)


/**
 * Convert a string to a KMPDateTime object
 *
 * @return KMP datetime
 */
fun String.toKMPDateTime(): KMPDateTime = Instant.parse(this).toKMPDateTime()
