/*
 * Holds one location mapping entry as Moshi decodes it from the API, with fields keyed by their
 * JSON names.
 */
package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

/**
 * last_modified may be absent or null.
 */
data class LocationMappingDto(
    @Json(name = "id") val brivadorId: Long,
    val active: Boolean,
    @Json(name = "x_table") val xTable: String,
    @Json(name = "location_id") val locationId: Long,
    @Json(name = "x_id") val xId: Long,
    @Json(name = "last_modified") @OptionalIsoDate val lastModified: Date?
)
