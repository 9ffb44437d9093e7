package com.brivador.android.rtb.modules.geofence

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

/**
 * Each entry is an ApiResult typed over GeofenceConfigResponseDto and BrivaDorIdResponseDto, one
 * per config returned.
 */
data class GeofenceConfigResponse(
    @Json(name = "geofence_configs")
    @MapToList val geofenceConfigs: List<ApiResult<GeofenceConfigResponseDto, BrivaDorIdResponseDto>>
)
