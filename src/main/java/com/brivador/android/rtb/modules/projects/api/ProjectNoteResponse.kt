/*
 * Reads the JSON "project_notes" key, annotated @MapToList, as a list of ApiResult entries, each
 * typed by ProjectNoteResponseDto and BrivaDorIdResponseDto.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

data class ProjectNoteResponse(
    @Json(name = "project_notes")
    @MapToList
    val notes: List<ApiResult<ProjectNoteResponseDto, BrivaDorIdResponseDto>>
)
