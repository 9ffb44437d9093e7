/*
 * Wraps epoch milliseconds as a comparable time value that can be converted to a local date and
 * time.
 */
package com.intuit.workforcekmm.time.common

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class KMPDateTime(
    val millisSinceEpoch: Long
) : Comparable<KMPDateTime> {
    /**
     * Uses the device's current default time zone, so the same millis give different LocalDateTime
     * values on devices set to different zones.
     */
    fun toDateTime(): LocalDateTime =
        Instant.fromEpochMilliseconds(millisSinceEpoch).toLocalDateTime(TimeZone.currentSystemDefault())

    override fun compareTo(other: KMPDateTime): Int =
        this.toMillis().compareTo(other.toMillis())

    override fun toString(): String = this.toTimeStamp()

    companion object {
        fun date(millisSinceEpoch: Long) = KMPDateTime(millisSinceEpoch)
    }

    fun toMillis() = this.millisSinceEpoch
}
