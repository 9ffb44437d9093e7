@file:JvmName("AppSsoAuthorizationClientExtentionsKt")

package com.intuit.identity.appsso

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.util.registerReceiverCompat
import com.intuit.iip.appsso.AppSsoResponseBroadcastReceiver

 /**
  * [AuthorizationClient] extension functions specific to app-to-app single sign on
 */

/**
 * Can authorization client attempt app-to-app single sign on with installed Intuit apps
 *
 * @param [timeout] Timeout of waiting response from AppSSO apps, default is 2000ms
 *
 * @return Boolean: Can client attempt app-to-app SSO
 */
public suspend fun AuthorizationClient.canAttemptAppToAppSso(timeout: Long = 2000L): Boolean {
    // If user is signed in for this application, no need to determine if there are SignIn apps installed.
    if (username != null) return false

    // Use the cached user if there is one.
    if (appSsoUser != null) return true

    val receiver = AppSsoResponseBroadcastReceiver(this)
    // Register before querying so responses that arrive during the wait are received.
    contextInternal.registerReceiverCompat(receiver, AppSsoResponseBroadcastReceiver.intentFilter)

    // Only signed-in users with a known last access time count. The most recently accessed one is
    // cached, so later calls return true without broadcasting again.
    try {
        appSsoUser = receiver.getSsoUsers(contextInternal, timeout)
            .filter { it.isSignedIn && it.lastAccessDateTime != null }
            .maxByOrNull { it.lastAccessDateTime!! }
    } finally {
        // Unregister once the wait has ended, whether or not a user was found.
        contextInternal.unregisterReceiver(receiver)
    }
    return appSsoUser != null
}
