/*
 * Reads the current user's info from the sandbox context delegate. If that access throws, it logs
 * the message and returns null, so callers see failure as null.
 */
package com.intuit.workforcecommons.auth

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.logging.WLog

object IntuitUserService {
    fun getUserInfo(): IContextDelegate.UserInfo? {
        return try {
            return AppFabricSandbox.contextDelegate.userInfo
        } catch (exception: Exception) {
            WLog.error("Unable to get user info with error: ${exception.message}")
            null
        }
    }
}
