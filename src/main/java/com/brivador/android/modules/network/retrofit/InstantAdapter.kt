/*
 * Converts kotlinx Instant values to JSON strings using toString, and reads them back through the
 * toKtInstant extension.
 */
package com.brivador.android.modules.network.retrofit

import com.intuit.workforcecommons.extensions.toKtInstant
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlinx.datetime.Instant

internal class InstantAdapter {
    @ToJson
    fun toJson(instant: Instant): String = instant.toString()

    @FromJson
    fun fromJson(dateString: String): Instant = dateString.toKtInstant()!!
}
