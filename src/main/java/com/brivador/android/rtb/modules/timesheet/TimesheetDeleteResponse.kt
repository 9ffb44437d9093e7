/*
 * Holds the parsed response to a timesheet delete request. It is a list with one ApiResult per
 * timesheet, typed with BrivaDorIdResponseDto and RawStringResponse. @MapToList is applied to that
 * list.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

data class TimesheetDeleteResponse(@MapToList val timesheets: List<ApiResult<BrivaDorIdResponseDto, RawStringResponse>>)
