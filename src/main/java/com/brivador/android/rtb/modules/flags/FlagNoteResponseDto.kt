/*
 * Server record of a flag note as Moshi parses it, with the JSON "id" stored in brivadorId.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Both timestamps are marked IsoDate, and lastModified is read from the "last_modified" key.
 */
data class FlagNoteResponseDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "flag_id") val flagId: Int,
    @Json(name = "user_id") val userId: Int,
    val note: String,
    val active: Boolean,
    @IsoDate val created: Date,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
)
