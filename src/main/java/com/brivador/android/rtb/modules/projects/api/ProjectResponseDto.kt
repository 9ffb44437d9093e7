/*
 * Models a project record read from JSON with Moshi. The @Json annotations map snake_case keys
 * such as jobcode_id and last_modified, and "id" becomes brivadorId. The date fields carry
 * qualifier annotations that select which adapter turns their strings into LocalDate or Date.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.OptionalIsoDateToLocalDate
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * Only description, status and the three LocalDate fields are nullable; every other property must
 * be present. Note that brivadorId is an Int, while jobcodeId is a Long.
 */
data class ProjectResponseDto(
    @Json(name = "id") val brivadorId: Int,
    val name: String,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val description: String?,
    val status: String?,

    @OptionalIsoDateToLocalDate
    @Json(name = "start_date") val startDate: LocalDate?,

    @OptionalIsoDateToLocalDate
    @Json(name = "due_date") val dueDate: LocalDate?,

    @OptionalIsoDateToLocalDate
    @Json(name = "completed_date") val completedDate: LocalDate?,

    @IsoDate val created: Date,
    @IsoDate @Json(name = "last_modified") val lastModified: Date,

    val active: Boolean
)
