/*
 * Moshi DTO for one terms record, where the JSON id becomes type; only lastModified is ISO-parsed
 * and optional by default.
 */
package com.brivador.android.rtb.modules.terms

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class TermsResponseDto(
    @Json(name = "id") val type: String,
    val decision: String?,
    @Json(name = "review_start") val reviewStart: Date?,
    @Json(name = "review_end") val reviewEnd: Date?,
    val version: Int,
    @Json(name = "last_modified") @IsoDate val lastModified: Date? = null
)
