/*
 * Moshi response body whose timesheets field, marked @MapToList, is read into a list of
 * TimesheetResponseDto exposed as data.
 */
package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class TimesheetGetResponse(
    @Json(name = "timesheets")
    @MapToList
    override val data: List<TimesheetResponseDto>
) : BrivaDorDataResponse<TimesheetResponseDto>
