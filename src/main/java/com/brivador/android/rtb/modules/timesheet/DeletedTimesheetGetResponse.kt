package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * The "timesheets_deleted" key matches BrivaDorTimesheetDeleted.END_POINT_NAME.
 */
data class DeletedTimesheetGetResponse(
    @Json(name = "timesheets_deleted") @MapToList override val data: List<DeletedTimesheetDto>
) : BrivaDorDataResponse<DeletedTimesheetDto>
