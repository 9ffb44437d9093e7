package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RawStringResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto

/**
 * Deletes the timesheets with the given [ids], saves the returned supplemental data and
 * returns the per-timesheet results.
 */
internal suspend fun deleteTimesheetBatch(
    ids: CommaSeparatedList<Long>,
): List<ApiResult<BrivaDorIdResponseDto, RawStringResponse>> {
    val response = RetrofitApi.timesheets.delete(ids = ids)
    // Supplemental data is saved before the results are returned. If this save throws, the caller
    // never gets the per-timesheet results.
    SupplementalDataSaver.save(response.supplementalData)
    // The list holds one result per deleted id.
    return response.results.timesheets
}
