package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Moshi maps the JSON key "id" to brivadorId. flagId is Int here but Long in
 * FlagMappingUpdateRequestItem.
 */
data class FlagMappingResponseDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "flag_id") val flagId: Int,
    val type: String,
    @Json(name = "type_id") val typeId: Long,
    @IsoDate val created: Date,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    val active: Boolean,
)
