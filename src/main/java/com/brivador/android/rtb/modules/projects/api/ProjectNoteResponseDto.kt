/*
 * Maps a project note JSON object to fields, renaming snake_case keys and parsing both timestamps
 * with the IsoDate qualifier.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Project and activity ids may be null, and fileIds and mentions default to null when their keys
 * are missing.
 */
data class ProjectNoteResponseDto(
    @Json(name = "id") val apiId: Long,
    @Json(name = "project_id") val projectApiId: Long?,
    @Json(name = "user_id") val userApiId: Long,
    @Json(name = "project_activity_id") val projectActivityId: Long?,
    val note: String,
    val active: Boolean,
    @IsoDate val created: Date,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @Json(name = "files") val fileIds: List<Long>? = null,
    val mentions: List<MentionResponseDto>? = null,
)
