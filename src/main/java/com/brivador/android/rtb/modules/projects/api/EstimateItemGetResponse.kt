/*
 * Response body for estimate items: the estimate_items JSON value is read with MapToList into the
 * data list that BrivaDorDataResponse requires.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class EstimateItemGetResponse /* region constructor */
    (
    @Json(name = "estimate_items")
    @MapToList
    override val data: List<EstimateItemResponseDto>
) : BrivaDorDataResponse<EstimateItemResponseDto>
