/*
 * Holds the schedule_events part of a schedule update reply as a list of per-event results.
 */
package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

data class ScheduleUpdateResponse(
        @Json(name = "schedule_events")
        @MapToList
        val events: List<ApiResult<ScheduleResponseDto, BrivaDorIdResponseDto>>
)
