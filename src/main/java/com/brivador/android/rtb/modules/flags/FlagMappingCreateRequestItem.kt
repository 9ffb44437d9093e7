/*
 * One new mapping for FlagMappingApi.post, sent with flag_id and type_id JSON keys.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json

data class FlagMappingCreateRequestItem(
    @Json(name = "flag_id") val flagId: Long,
    val type: String,
    @Json(name = "type_id") val typeId: Long,
    val active: Boolean
)
