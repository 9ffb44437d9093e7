package com.brivador.android.rtb.modules.reminders

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/** GET response for API endpoint: reminders. */
data class ReminderGetResponse(
    @Json(name = "reminders")
    @MapToList override val data: List<ReminderResponseDto>
) : BrivaDorDataResponse<ReminderResponseDto>
