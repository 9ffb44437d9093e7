/*
 * Converts Date values marked IsoDate to strings with toISO861Format, and parses them back with
 * toDate.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toISO861Format
import java.util.Date

internal class IsoDateAdapter {
    @ToJson
    fun toJson(
        @IsoDate date: Date
    ): String = date.toISO861Format()

    /**
     * A string that toDate cannot parse throws, with the input in the message, rather than
     * yielding null.
     */
    @FromJson
    @IsoDate
    fun fromJson(date: String): Date =
        date.toDate() ?: throw IllegalArgumentException("Failed to decode date string '$date'!")
}
