/*
 * Wraps the body of the activity reply GET: Moshi reads the project_activity_replies key into the
 * data list, which carries the MapToList qualifier.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ProjectActivityReplyGetResponse (
    @Json(name = "project_activity_replies") @MapToList override val data: List<ProjectNoteResponseDto>
) : BrivaDorDataResponse<ProjectNoteResponseDto>
