/*
 * Request item for creating a flag note, sent in batches through FlagNoteApi.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json

data class FlagNoteRequestItem(
    @Json(name = "flag_id") val flagId: Int,
    @Json(name = "user_id") val userId: Int,
    val active: Boolean,
    val note: String
)
