/*
 * Builds the create and update DTOs that ProjectNoteApi's post and put carry from an
 * AFUserPostTypeModel, merging photo ids and then file ids into one files list.
 */
@file:JvmName("ProjectNoteApiKt")

package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel

fun AFUserPostTypeModel.toPostCreateDTO(): PostCreateDTO {
    // projectActivityId is sent only when isReply() is true, so a top-level post sends null.
    return PostCreateDTO(
        projectId = this.projectId.toLong(),
        note = this.note,
        files = photos.map {
            it.brivadorId.toLong()
        } + files.map {
            it.brivadorId.toLong()
        },
        projectActivityId = if (isReply()) activityId.toLong() else null
    )
}
/**
 * Update sends the note's own brivadorId and active flag instead of projectId and the reply link.
 */
fun AFUserPostTypeModel.toPostUpdateDTO(): PostUpdateDTO = PostUpdateDTO(
    id = brivadorId.toLong(),
    note = note,
    active = active,
    files = photos.map { it.brivadorId.toLong() } + files.map { it.brivadorId.toLong() }
)
