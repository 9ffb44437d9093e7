/*
 * Decodes a note's id and an optional read time, with Kotlin defaults of zero and null for fields
 * the JSON leaves out.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

data class NoteReadTimeResponse(
    @Json(name = "id")
    val apiId: Long = 0L,
    @Json(name = "read_time")
    @OptionalIsoDate
    val readTime: Date? = null
)
