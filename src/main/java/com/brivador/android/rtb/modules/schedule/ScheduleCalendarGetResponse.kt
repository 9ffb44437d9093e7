/*
 * Exposes the JSON schedule_calendars field, annotated MapToList, as the data list that
 * BrivaDorDataResponse requires.
 */
package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ScheduleCalendarGetResponse(
    @Json(name = "schedule_calendars") @MapToList override val data: List<ScheduleCalendarResponseDto>
) : BrivaDorDataResponse<ScheduleCalendarResponseDto>
