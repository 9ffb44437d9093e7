/*
 * Moshi reads the schedule_events JSON field into data, the list of ScheduleResponseDto that
 * BrivaDorDataResponse requires, with MapToList applied to it.
 */
package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ScheduleEventGetResponse(
    @Json(name = "schedule_events")
    @MapToList
    override val data: List<ScheduleResponseDto>,
) : BrivaDorDataResponse<ScheduleResponseDto>
