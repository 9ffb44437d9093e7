/*
 * Maps the "project_activity_read_times" field, marked with MapToList, onto a ProjectReadTimeDto
 * list; it is the payload type for both calls in ProjectActivityReadTimeApi.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ProjectActivityReadTimeResponse(
    @Json(name = "project_activity_read_times")
    @MapToList
    override val data: List<ProjectReadTimeDto>
) : BrivaDorDataResponse<ProjectReadTimeDto>
