/*
 * Reports whether the current account has an admin role. It returns false instead of throwing when
 * the device is offline or the lookup fails.
 */
package com.intuit.workforcecommons.identity.data.remote

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import kotlin.coroutines.cancellation.CancellationException

public object IdentityPermissionService {
    public suspend fun hasAdminPermission(): Boolean {
        if (!NetworkUtil.isNetworkOnline()) {
            WLog.error("User is offline so roles can't be checked")
            return false
        }
        return try {
            IdentityApiService.getAccountDetails().hasAdminRole()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WLog.error("Failed to check admin permission", e)
            return false
        }
    }
}
