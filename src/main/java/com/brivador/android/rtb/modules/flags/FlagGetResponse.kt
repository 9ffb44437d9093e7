/*
 * Models one flags page body: MapToList turns the JSON "flags" field into the list exposed as
 * data.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class FlagGetResponse(
    @Json(name = "flags")
    @MapToList
    override val data: List<FlagResponseDto>
) : BrivaDorDataResponse<FlagResponseDto>
