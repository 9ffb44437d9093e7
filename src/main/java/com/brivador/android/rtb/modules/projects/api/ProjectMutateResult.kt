/*
 * Reads the "projects" key, annotated @MapToList, as a list of ApiResult entries, each typed by
 * ProjectResponseDto and BrivaDorResponseDto.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

data class ProjectMutateResult(
    @MapToList
    val projects: List<ApiResult<ProjectResponseDto, BrivaDorResponseDto>>
)
