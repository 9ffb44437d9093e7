/*
 * Holds a project's fields as a Moshi JSON body: id, parent_jobcode_id, start_date and due_date
 * get snake_case keys, and the other fields keep their Kotlin names.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import kotlinx.datetime.LocalDate

data class ProjectMutateRequest(
    @Json(name = "id")
    val apiId: Long?,
    @Json(name = "parent_jobcode_id")
    val parentJobcodeApiId: Long?,
    val name: String,
    val description: String?,
    val status: String?,
    val active: Boolean,
    @Json(name = "start_date")
    val startDate: LocalDate?,
    @Json(name = "due_date")
    val dueDate: LocalDate?
)
