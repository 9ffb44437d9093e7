/*
 * Groups id lists for linked activity replies, note read times and project notes, each null when
 * the JSON omits it.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectActivityLinkedObjectResponse(
    @Json(name = "project_activity_replies")
    val projectActivityReplies: List<Long>? = null,
    @Json(name = "notes_read_times")
    val notesReadTimes: List<Long>? = null,
    @Json(name = "project_notes")
    val projectNotes: List<Long>? = null
)
