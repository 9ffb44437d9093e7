/*
 * Moshi wrapper for the customfielditems JSON member, which is annotated with MapToList. The
 * result is exposed as the data list that BrivaDorDataResponse requires.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class CustomFieldItemGetResponse(
    @Json(name = "customfielditems")
    @MapToList
    override val data: List<CustomFieldItemResponseDto>
) : BrivaDorDataResponse<CustomFieldItemResponseDto>
