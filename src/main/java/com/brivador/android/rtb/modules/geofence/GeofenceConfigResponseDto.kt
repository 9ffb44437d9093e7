/*
 * Holds one geofence config read from server JSON; Moshi maps the snake_case keys, and
 * last_modified is parsed as an optional ISO date.
 */
package com.brivador.android.rtb.modules.geofence

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

/**
 * Only the nullable fields may be absent or null.
 */
data class GeofenceConfigResponseDto(
    @Json(name = "id") val brivadorId: Long,
    val active: Boolean,
    val type: String,
    @Json(name = "type_id") val typeId: Long,
    val enabled: Boolean?,
    val radius: Float?,
    @Json(name = "loitering_delay") val loiteringDelay: Int?,
    @OptionalIsoDate @Json(name = "last_modified") val lastModified: Date?
)
