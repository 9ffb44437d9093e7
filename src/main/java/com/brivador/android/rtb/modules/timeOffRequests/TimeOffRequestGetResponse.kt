/*
 * Response model for a page of time off requests. It exposes the time_off_requests list as data,
 * which fits BrivaDorDataResponse for the paginated get call.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class TimeOffRequestGetResponse(
    @Json(name = "time_off_requests")
    @MapToList(failSafe = true)
    override val data: List<TimeOffRequestResponseDto>
): BrivaDorDataResponse<TimeOffRequestResponseDto>
