package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

//region response interface
data class EstimateGetResponse /* region constructor */
    (
    @Json(name = "estimates")
    @MapToList
    override val data: List<EstimateResponseDto>
) : BrivaDorDataResponse<EstimateResponseDto>
//endregion response interface
