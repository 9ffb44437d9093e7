/*
 * Builds a display model from a data-layer TimeEntry by copying its fields and adding readable
 * start and end times. fromTimeEntry sends each non-null timestamp through formatTimestamp, which
 * keeps the raw string when it cannot be parsed.
 */
package com.intuit.workforcekmm.time.location.domain.models

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.location.data.models.TimeEntry
import kotlinx.datetime.DateTimeArithmeticException
import kotlinx.datetime.Instant

data class TimeEntryUIModel(
    val id: String,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: Int? = null,
    val billableStatus: String? = null,
    val formattedStartTime: String? = null,
    val formattedEndTime: String? = null
) {
    companion object {
        fun fromTimeEntry(timeEntry: TimeEntry): TimeEntryUIModel {
            return TimeEntryUIModel(
                id = timeEntry.id,
                startTime = timeEntry.startTime,
                endTime = timeEntry.endTime,
                duration = timeEntry.duration,
                billableStatus = timeEntry.billableStatus,
                formattedStartTime = timeEntry.startTime?.let { formatTimestamp(it) },
                formattedEndTime = timeEntry.endTime?.let { formatTimestamp(it) }
            )
        }

        private fun formatTimestamp(timestamp: String): String {
            return try {
                // Parsed only to validate the format
                Instant.parse(timestamp)
                // The date is everything before the first T, and the time is everything after it
                // up to the first dot, so fractional seconds are dropped.
                val date = timestamp.substringBefore('T')
                // Without a fractional part there is no dot, so the rest of the string, including
                // a trailing Z or an offset such as +02:00, is kept.
                val time = timestamp.substringAfter('T').substringBefore('.')
                "$date $time"
            } catch (e: IllegalArgumentException) {
                WLog.error("Failed to parse timestamp: $timestamp", e)
                // A malformed timestamp is logged and shown as received instead of throwing.
                timestamp // Return original timestamp if parsing fails
            } catch (e: DateTimeArithmeticException) {
                WLog.error("Failed to parse timestamp: $timestamp", e)
                timestamp // Return original timestamp if parsing fails
            }
        }
    }
}
