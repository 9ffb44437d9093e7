/*
 * Moshi adapter between strings and LocalDate: writing turns null into an empty string, and
 * reading treats the string as an instant and keeps its UTC calendar date.
 */
package com.brivador.android.modules.network.retrofit

import com.intuit.workforcecommons.extensions.toKtInstant
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class OptionalIsoDateToLocalDateAdapter {

    @ToJson fun toJson(@OptionalIsoDateToLocalDate date: LocalDate?): String {
        return date?.toString() ?: ""
    }

    @FromJson
    @OptionalIsoDateToLocalDate
    fun fromJson(date: String): LocalDate? {
        // An empty string, or one that toKtInstant turns into no instant, yields null.
        if (date.isNotEmpty()) return date.toKtInstant()
            ?.toLocalDateTime(TimeZone.UTC)
            ?.date
        return null
    }
}
