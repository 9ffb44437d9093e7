package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.retrofit.ResultResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.timesheet.TimesheetGetResponse
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * Fetches one page of timesheets for the given batch of user ids and date range, starting at
 * [offset]. The remaining query parameters of the timesheet API keep their defaults.
 */
internal suspend fun fetchTimesheetBatch(
    userIdBatch: List<Long>,
    startParam: LocalDate?,
    endDate: LocalDate?,
    lastSyncTime: Date?,
    offset: Int,
): ResultResponse<TimesheetGetResponse> =
    RetrofitApi.timesheets.get(
        ids = userIdBatch.toCommaSeparatedList(),
        startDate = startParam,
        endDate = endDate,
        lastSyncTime = lastSyncTime,
        offset = offset,
    )
