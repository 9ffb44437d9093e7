package com.brivador.android.rtb.modules.location

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

/**
 * The JSON "locations" field is read through MapToList. Each entry is an ApiResult typed with
 * LocationDto and BrivaDorIdResponseDto.
 */
data class LocationResponse(@Json(name = "locations") @MapToList val locations: List<ApiResult<LocationDto, BrivaDorIdResponseDto>>)
