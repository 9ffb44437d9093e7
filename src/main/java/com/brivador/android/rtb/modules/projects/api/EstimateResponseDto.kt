/*
 * Holds one estimate parsed by Moshi, with dates read through the IsoDate qualifier.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Every field is non-null, so a missing or null value fails parsing.
 */
data class EstimateResponseDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "project_id") val projectId: Int,
    @Json(name = "estimate_by__id") val estimateById: Int,
    @Json(name = "estimate_by") val estimateBy: String,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    val active: Boolean,
    @IsoDate val created: Date
)
