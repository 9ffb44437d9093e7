/*
 * Response model for creating or updating time off requests. The time_off_requests entries arrive
 * as a list of per-item ApiResult values.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class TimeOffMutateResponse(
    @Json(name = "time_off_requests")
    @MapToList
    val timeOffRequests: List<ApiResult<TimeOffRequestResponseDto, RawStringResponse>>
)
