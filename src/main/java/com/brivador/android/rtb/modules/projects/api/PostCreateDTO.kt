/*
 * Payload pairing a project id with note text, attached file ids and an optional project activity
 * id.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class PostCreateDTO(
    @Json(name = "project_id") val projectId: Long,
    val note: String,
    val files: List<Long>,
    @Json(name = "project_activity_id") val projectActivityId: Long? = null
)
