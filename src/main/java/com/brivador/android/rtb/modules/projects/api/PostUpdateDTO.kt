/*
 * Payload naming a post by id with its note text, active flag and file ids.
 */
package com.brivador.android.rtb.modules.projects.api

data class PostUpdateDTO(
    val id: Long,
    val note: String,
    val active: Boolean,
    val files: List<Long>
)
