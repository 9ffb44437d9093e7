/*
 * Writes LocalDate with the toFormat helper, and reads it back with LocalDate.parse, which accepts
 * ISO year-month-day text and throws otherwise.
 */
package com.brivador.android.modules.network.retrofit

import com.intuit.workforcecommons.extensions.toFormat
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlinx.datetime.LocalDate

internal class LocalDateAdapter {
    @ToJson
    fun toJson(date: LocalDate): String = date.toFormat()

    @FromJson
    fun fromJson(date: String): LocalDate = LocalDate.parse(date)
}
