/*
 * Models the server reply listing flag mappings, reading the JSON field "flags_map", marked
 * MapToList, into data.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class FlagMappingGetResponse(
    @MapToList
    @Json(name = "flags_map")
    override val data: List<FlagMappingResponseDto>
) : BrivaDorDataResponse<FlagMappingResponseDto>
