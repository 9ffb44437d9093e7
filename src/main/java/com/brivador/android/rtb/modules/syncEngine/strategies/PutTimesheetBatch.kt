/*
 * Sends one batch of timesheet updates to the timesheet API in one request and returns its
 * per-item outcomes; it follows the same steps as the create path, differing only in the request
 * item type and the API method it calls.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.RawStringResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.timesheet.TimesheetResponseDto
import com.brivador.android.rtb.modules.timesheet.TimesheetUpdateRequestItem

/**
 * Updates the timesheets in [body], saves the returned supplemental data and returns the
 * per-timesheet results.
 */
internal suspend fun putTimesheetBatch(
    body: BrivaDorRequestList<TimesheetUpdateRequestItem>,
): List<ApiResult<TimesheetResponseDto, RawStringResponse>> {
    // A thrown exception here reaches the caller before any supplemental data is saved.
    val response = RetrofitApi.timesheets.put(body = body)
    // Saved whether or not individual items failed, because the results are not inspected; an
    // exception from saving keeps the results from being returned.
    SupplementalDataSaver.save(response.supplementalData)
    return response.results.timesheets
}
