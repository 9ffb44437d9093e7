/*
 * Holds the timesheets of a mutate response as a list of ApiResult values, each typed over a
 * parsed TimesheetResponseDto and a RawStringResponse.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class TimesheetMutateResponse(
    @MapToList val timesheets: List<ApiResult<TimesheetResponseDto, RawStringResponse>>
)
