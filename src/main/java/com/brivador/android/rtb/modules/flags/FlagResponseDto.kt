/*
 * Moshi-shaped flag record from the server, mapping snake_case JSON keys onto properties, with
 * both timestamps annotated @IsoDate and linkedObjects defaulting when absent.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class FlagResponseDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "user_id") val userId: Int,
    val active: Boolean,
    val type: String,
    @Json(name = "linked_objects") val linkedObjects: LinkedFlagObjects = LinkedFlagObjects(),
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date
)
