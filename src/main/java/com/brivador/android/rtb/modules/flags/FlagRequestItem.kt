package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json

/**
 * brivadorId is nullable, so a request can be sent without an id.
 */
data class FlagRequestItem(
    @Json(name = "id")
    val brivadorId: Int?,
    @Json(name = "user_id")
    val userId: Int,
    val active: Boolean,
    val type: String
)
