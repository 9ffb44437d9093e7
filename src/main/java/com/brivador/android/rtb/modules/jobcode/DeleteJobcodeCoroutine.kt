/*
 * Soft-deletes a jobcode. It marks the jobcode inactive and sends it to the server as an update.
 * Only after a successful response does it remove the local row. The database-failure and success
 * paths report through mainCallback.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.utils.TLog

internal suspend fun deleteJobcodeCoroutine(
    jobcodeToDelete: BrivaDorJobcode,
    mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
) {
    // The caller's object is mutated, so it stays inactive even if the request fails.
    jobcodeToDelete.active = false
    val response = JobcodeApiService.updateJobcodeInternal(jobcodeToDelete, mainCallback)

    // This path returns without calling mainCallback here, although updateJobcodeInternal also
    // receives the callback.
    if (response !is SuccessResponse) {
        TLog.error("Delete of jobcode with local ID: ${jobcodeToDelete.localId} was not successful.")
        return
    }

    runCatching {
        JobcodeDao.delete(jobcodeToDelete)
    }.onFailure {
        TLog.crit("Failed to delete jobcode with BrivaDor ID: ${jobcodeToDelete.brivadorId}")
        // A local delete failure reports code -45 even though the server has already accepted the
        // deactivation.
        mainCallback(ApiError(listOf(ErrorResponse(jobcodeToDelete, -45, "failed"))))
        return
    }

    mainCallback(ApiSuccess(listOf(SuccessResponse(jobcodeToDelete, response.code))))
}
