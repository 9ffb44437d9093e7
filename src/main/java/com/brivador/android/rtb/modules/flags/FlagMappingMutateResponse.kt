package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

/**
 * Each "flags_map" entry is an ApiResult typed by the mapping DTO and BrivaDorResponseDto.
 */
data class FlagMappingMutateResponse(
    @MapToList
    @Json(name = "flags_map")
    val flagMappings: List<ApiResult<FlagMappingResponseDto, BrivaDorResponseDto>>
)
