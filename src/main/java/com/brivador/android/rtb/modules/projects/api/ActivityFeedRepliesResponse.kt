/*
 * Describes the JSON body for project activity replies, read by Moshi. The
 * project_activity_replies value is read with the MapToList annotation into a list of ApiResult
 * entries typed over ProjectNoteResponseDto and BrivaDorIdResponseDto.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

data class ActivityFeedRepliesResponse //region constructor
    (/* region properties */
    @Json(name = "project_activity_replies")
    @MapToList
    val replies: List<ApiResult<ProjectNoteResponseDto, BrivaDorIdResponseDto>>
    /* endregion properties */
) //endregion constructor
