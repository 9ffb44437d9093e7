/*
 * Moshi serializes this flag mapping update item, writing brivadorId as "id" and flagId as
 * "flag_id".
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json

data class FlagMappingUpdateRequestItem(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "flag_id") val flagId: Long,
    val type: String,
    @Json(name = "type_id") val typeId: Long,
    val active: Boolean
)
