package com.brivador.android.modules.network.retrofit

import com.intuit.workforcecommons.extensions.toFormat
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlinx.datetime.LocalDate

/**
 * A variant of the Moshi date adapter for LocalDate. If the string is empty, the date value is
 * set to null.
 */
internal class OptionalLocalDateAdapter {

    @ToJson fun toJson(@OptionalLocalDate date: LocalDate): String = date.toFormat()

    @FromJson @OptionalLocalDate fun fromJson(date: String): LocalDate? {
        return if (date.isNotEmpty()) {
            // Only the empty string maps to null; any other text must be an ISO date, or
            // LocalDate.parse throws.
            LocalDate.parse(date)
        } else {
            null
        }
    }
}
