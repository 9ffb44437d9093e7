package com.brivador.android.rtb.modules.geofence

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * Parsed from the "geofence_configs" JSON field and exposed as data for BrivaDorDataResponse.
 */
data class GeofenceConfigGetResponse(
    @Json(name = "geofence_configs") @MapToList override val data: List<GeofenceConfigResponseDto>
): BrivaDorDataResponse<GeofenceConfigResponseDto>
