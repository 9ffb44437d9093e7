package com.brivador.android.rtb.modules.whosworking

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * [BrivaDorDataResponse] class representing the current totals report response model
 */
data class CurrentTotalsResponse(
    @MapToList
    @Json(name = "current_totals")
    override val data: List<CurrentTotalsResponseDto>
): BrivaDorDataResponse<CurrentTotalsResponseDto>
