package com.brivador.android.modules.timeOffRequest

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * Time off requests, once approved or rejected, result in time off request entries
 */
data class TimeOffRequestEntryGetResponse(
    @Json(name = "time_off_request_entries") @MapToList
    override val data: List<TimeOffRequestEntryDto>
) : BrivaDorDataResponse<TimeOffRequestEntryDto>
