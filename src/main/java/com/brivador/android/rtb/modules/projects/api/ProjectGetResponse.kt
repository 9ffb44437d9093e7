/*
 * Exposes the JSON "projects" key, annotated @MapToList, as the ProjectResponseDto data list that
 * BrivaDorDataResponse requires.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ProjectGetResponse(
    @Json(name = "projects")
    @MapToList
    override val data: List<ProjectResponseDto>
) : BrivaDorDataResponse<ProjectResponseDto>
