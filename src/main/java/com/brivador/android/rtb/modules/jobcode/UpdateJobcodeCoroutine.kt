/*
 * Applies a jobcode edit. It requires the local row to exist, sends the edit to the server, saves
 * the server's version locally, and then resyncs assignments when needed. The pre-edit row is read
 * first so its isAssignedToAll can be compared after the save. Each failure after the request
 * stops the flow and reports through mainCallback.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.FAIL_DATABASE_SAVE_CODE
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.UnknownError
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog

internal suspend fun updateJobcodeCoroutine(
    jobcodeEdit: BrivaDorJobcode,
    mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
) {
    // A missing local row aborts before any network call and reports UnknownError.
    val existingJobcode = JobcodeDao.findById(jobcodeEdit.localId) ?: run {
        TLog.crit("No jobcode found with local ID: ${jobcodeEdit.localId} while updating the jobcode!")
        mainCallback(UnknownError())

        return
    }
    // A non-success response returns without calling mainCallback here, although
    // updateJobcodeInternal also receives the callback.
    val response = JobcodeApiService.updateJobcodeInternal(jobcodeEdit, mainCallback)

    if (response !is SuccessResponse) {
        TLog.error("Update of jobcode with local ID: ${jobcodeEdit.localId} was not successful.")
        return
    }

    // The saved record is built by asDbRecord from the server's returned object, with jobcodeEdit
    // passed in.
    val updatedJobcode = with(JobcodeApiService) { response.obj.asDbRecord(jobcodeEdit) }

    runCatching {
        JobcodeDao.save(updatedJobcode)
    }.onFailure {
        TLog.crit("Failed to save jobcode with BrivaDor ID: ${jobcodeEdit.brivadorId}")
        mainCallback(ApiError(listOf(ErrorResponse(jobcodeEdit, FAIL_DATABASE_SAVE_CODE, "failed"))))
        return
    }

    val activeJobcodeAssignmentForUser = JobcodeAssignmentDao.findByJobcodeAndUserId(
        jobcodeEdit.localId, UserService.getLoggedInUserId()
    )
    // A null assignment gives null?.active, which is not true, so it triggers a resync. An
    // isAssignedToAll change, such as true before and false after, also triggers one.
    val isMissingActiveJobcodeAssignmentForUserOrIsDifferent =
        activeJobcodeAssignmentForUser?.active != true ||
                existingJobcode.isAssignedToAll != updatedJobcode.isAssignedToAll
    if (isMissingActiveJobcodeAssignmentForUserOrIsDifferent) {
        val result = JobcodeApiService.updateJobcodeAssignment(updatedJobcode)

        if (result.isNotSuccessful) {
            TLog.error("Failed to update Jobcode assignment for jobcode edit: ${jobcodeEdit.brivadorId}")
            mainCallback(UnknownError())
            return
        }
    }

    // Success reports updatedJobcode, not jobcodeEdit, together with the server's response code.
    mainCallback(ApiSuccess(listOf(SuccessResponse(updatedJobcode, response.code))))
}
