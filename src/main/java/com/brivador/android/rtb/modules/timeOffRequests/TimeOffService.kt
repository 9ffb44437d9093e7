/*
 * Wraps the time-off API calls and the settings checks that gate time-off entry. Network calls run
 * on the IO dispatcher inside the caller's lifecycle scope, so they are cancelled with that
 * lifecycle. Results go back to the callback on the main thread, and the returned Job lets callers
 * cancel early. Loading balances also caches them, sorted by date, in shared static fields on
 * BrivaDorUserTimeoffBalance.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.UserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TimeOffService {

    @JvmStatic
    fun loadTimeOffBalances(lifecycleOwner: LifecycleOwner, callback: (ApiServiceResult<BrivaDorUserTimeoffBalance, BrivaDorUserTimeoffBalance>) -> Unit): Job {
        return lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val apiServiceResult = TimeOffApiService.getTimeOffBalances()
            // The cache and its loaded flag change only on success; after a failure any earlier
            // list stays in place, but the callback still gets the failed result.
            if (apiServiceResult.isSuccessful) {
                BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances = true
                BrivaDorUserTimeoffBalance.userTimeoffBalances = apiServiceResult.successObjects.sortedBy { it.date }
            }
            // The callback is switched to the main thread so it can update the UI directly.
            withContext(Dispatchers.Main) {
                callback(apiServiceResult)
            }
        }
    }

    @JvmStatic
    fun pushUpTimeOffRequest(lifecycleOwner: LifecycleOwner, timeOffRequest: BrivaDorTimeOffRequest, callback: (ApiServiceResult<*, *>) -> Unit): Job {
        return lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val apiServiceResult = TimeOffApiService.pushUpTimeOffRequest(timeOffRequest)
            withContext(Dispatchers.Main) {
                callback(apiServiceResult)
            }
        }
    }

    fun canEnterTimeoff(): Boolean {
        var canEnterTimeoff = false
        // If PTO is not installed or the logged-in user has no assigned time-off jobcodes, the
        // result is false whatever their role.
        if (isPTOInstalled() && JobcodeService.hasAssignedTimeOffJobcodes(UserService.getLoggedInUserId())) {
            val directEntryEnabled = SettingService.getInt("general", "employee_pto_entry", 0) == 1
            // Admins and managers may always enter time off; other users may do so only when the
            // general setting employee_pto_entry equals 1.
            canEnterTimeoff = PermissionService.isCurrentUserAdmin() || PermissionService.isCurrentUserManager() || directEntryEnabled
        }
        return canEnterTimeoff
    }

    fun isPTOInstalled(): Boolean {
        return SettingService.getInt("pto", "installed", 0) == 1
    }

    fun isTimeOffRequestsDirectEntryEnabled(): Boolean {
        // A missing setting defaults to 0, so direct entry counts as enabled unless
        // manual_approval is set to something other than 0.
        return SettingService.getInt("pto", "manual_approval", 0) == 0
    }
}
