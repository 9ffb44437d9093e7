/*
 * Holds one estimate item parsed from JSON by Moshi, with keys renamed via @Json and both dates
 * read through the IsoDate qualifier.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * JSON id maps to brivadorId; the five nullable fields accept null.
 */
data class EstimateItemResponseDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "estimate_id") val estimateId: Int,
    @Json(name = "type_id") val typeId: Int?,
    val type: String,
    @Json(name = "estimated_seconds") val estimatedSeconds: Long?,
    @Json(name = "tracked_seconds") val trackedSeconds: Int?,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @Json(name = "x_type") val xType: String?,
    @Json(name = "x_id") val xId: Int?,
    val active: Boolean,
    @IsoDate val created: Date
)
