/*
 * Moshi wrapper whose customfielditem_user_filters member, annotated with MapToList, becomes the
 * data list of CustomFieldItemFilterResponseDto entries.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class CustomFieldItemUserFilterGetResponse(
    @Json(name = "customfielditem_user_filters")
    @MapToList
    override val data: List<CustomFieldItemFilterResponseDto>
) : BrivaDorDataResponse<CustomFieldItemFilterResponseDto>
