/*
 * Reads approval feature flags from settings and pushes a user's submitted-to or approved-to date
 * to the server. Each setter loads users from TimeDatabase on the calling thread and changes the
 * date field in memory. It then launches a coroutine on the object's IO-backed scope that sends
 * the users through UserApiService.updateUsers and passes the result to the caller's callback on
 * the main dispatcher.
 */
package com.brivador.android.rtb.modules.users

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.utils.TLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate

object TimeApprovalService {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * These getters read the setting on every access, so a changed setting is seen at once; a
     * missing value defaults to 0 and reads as false.
     */
    val isApprovalsInstalled: Boolean
        get() = SettingService.getInt("approvals", "installed", 0) == 1

    val isEmployeeSubmittalRequired: Boolean
        get() = SettingService.getInt("approvals", "employee_approval_required", 0) == 1

    fun hasPartialWeekSubmittalPermissions(): Boolean {
        return SettingService.getInt("approvals", "employee_approval_partial_week", 0) == 1
    }

    /**
     * True only when the approvals install flag and the employee_approval setting are both 1;
     * either one off gives false.
     */
    fun canSubmitTimesheets(): Boolean {
        val employeeApproval = SettingService.getInt("approvals", "employee_approval", 0)
        return isApprovalsInstalled && employeeApproval == 1
    }

    fun setSubmitTime(
        localUserId: Int,
        submitTo: LocalDate,
        isRejection: Boolean,
        callback: (result: ApiServiceResult<DbUser, DbUser>) -> Unit
    ): Job {
        // The database lookup runs on the caller's thread before any coroutine starts.
        val dbUser = TimeDatabase.userDao.findById(localUserId)
        if (dbUser == null) {
            TLog.error("Could not find user with local ID: $localUserId! Unable to change submit time")
            // A missing user makes the callback fire at once on the caller's thread, and an empty
            // launched job is returned so callers still get a Job.
            callback(ApiError(emptyList()))
            return coroutineScope.launch { }
        }

        val previousSubmittedTo = dbUser.submittedTo
        // The date is rebuilt from its ISO text, giving an equal LocalDate; isRejection changes
        // only the log wording, not the data sent.
        dbUser.submittedTo = LocalDate.parse(submitTo.toString())
        TLog.info("${if (isRejection) "Rejecting" else "Submitting"} time for user $localUserId by changing the submitTo from '$previousSubmittedTo' to '$submitTo'")
        // Launched on the main dispatcher, so the update call starts there and the callback runs
        // on the main thread.
        return coroutineScope.launch(Dispatchers.Main) {
            callback(UserApiService.updateUsers(listOf(dbUser)))
        }
    }

    fun setApproveTime(
        localUserIds: List<Int>,
        approveTo: LocalDate,
        isApproval: Boolean,
        callback: (result: ApiServiceResult<DbUser, DbUser>) -> Unit
    ): Job {
        // Wraps the callback so every result path below reports on the main dispatcher even though
        // the launches use the IO scope.
        val callbackOnMain: suspend (ApiServiceResult<DbUser, DbUser>) -> Unit = {
            withContext(Dispatchers.Main) {
                callback(it)
            }
        }

        // Users still on the clock for the pay period are left out of an approval
        val userIds = localUserIds.mapNotNull {
            // The on-the-clock check applies only when approving; unapproving keeps every
            // requested ID.
            if (isApproval && BrivaDorTimesheet.isUserOnTheClockForPayPeriod(it, approveTo.toString())) {
                return@mapNotNull null
            }

            it
        }

        // If filtering removed every user, no request is made and the caller gets an empty
        // success.
        if (userIds.isEmpty()) {
            return coroutineScope.launch {
                callbackOnMain(ApiSuccess())
            }
        }

        // Loads the remaining users on the caller's thread and sets approvedTo on each one in
        // memory before the upload.
        val dbUsers = TimeDatabase.userDao.findByIds(userIds).map {
            it.approvedTo = LocalDate.parse(approveTo.toString())
            it
        }

        TLog.info("${if (isApproval) "Approving" else "Unapproving"} time for users $userIds with the approveTo date set as '$approveTo'")
        return coroutineScope.launch {
            callbackOnMain(UserApiService.updateUsers(dbUsers))
        }
    }
}
