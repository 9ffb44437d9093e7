/*
 * Instants are written as quoted decimal strings rather than JSON numbers, and toJson drops
 * anything finer than a millisecond.
 */
package com.intuit.workforcecommons.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlinx.datetime.Instant

/**
 * Moshi adapter to serialize/deserialize [kotlinx.datetime.Instant]
 * as epoch milliseconds
 */
class InstantAdapter {
    @ToJson
    fun toJson(instant: Instant): String = instant.toEpochMilliseconds().toString()

    /**
     * Text that is not a whole number makes toLong throw NumberFormatException.
     */
    @FromJson
    fun fromJson(dateString: String): Instant =
        Instant.fromEpochMilliseconds(dateString.toLong())
}
