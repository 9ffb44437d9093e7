/*
 * Moshi maps a note payload, renaming the JSON keys id, user_id and last_modified and reading both
 * dates through the IsoDate adapter.
 */
package com.brivador.android.rtb.modules.notes

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class NoteDto(
    @param:Json(name = "id") val apiId: Long,
    @param:Json(name = "user_id") val userApiId: Long,
    val note: String,
    val active: Boolean,
    @param:IsoDate val created: Date,
    @param:IsoDate @param:Json(name = "last_modified") val lastModified: Date)
