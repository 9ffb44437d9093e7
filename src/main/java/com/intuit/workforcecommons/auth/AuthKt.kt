/*
 * Wraps the delegate's synchronous header fetch so that a thrown exception yields an empty map
 * instead. Network errors are logged at error level and all others at crit.
 */
@file:JvmName("AuthKt")

package com.intuit.workforcecommons.auth

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog

fun IAuthenticationDelegate.getAuthHeadersSyncSafe(): Map<String, String> {
    return try {
        getAuthHeaderSync()
    } catch (error: Exception) {
        if (error.isNoInternetException()) {
            WLog.error("Could not get authorization headers due to network issue", error)
        } else {
            WLog.crit("Error when retrieving auth headers: ${error.message}", error)
        }
        mapOf()
    }
}
