/*
 * Moshi payload of a customfields page: the customfields key is read into data under the MapToList
 * qualifier.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class CustomFieldGetResponse(
    @MapToList
    @Json(name = "customfields")
    override val data: List<CustomFieldResponseDto>): BrivaDorDataResponse<CustomFieldResponseDto>
