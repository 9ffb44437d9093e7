package com.brivador.android.rtb.modules.geofence

import com.squareup.moshi.Json

/**
 * Sent with type as "x_table" and typeId as "x_id"; brivadorId may be null.
 */
data class GeofenceConfigRequestDto(
    @Json(name = "id") val brivadorId: Int?,
    val active: Boolean,
    @Json(name = "x_table") val type: String,
    @Json(name = "x_id") val typeId: Int,
    val enabled: Boolean?,
    val radius: Float?,
    val loiteringDelay: Int?
)
