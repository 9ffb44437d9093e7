package com.intuit.iip.appsso

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.Logger
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Asks the other installed Intuit apps for their signed-in users or for an auth code, and receives
 * their answers. Register it with [intentFilter] before sending a request and unregister it after.
 */
class AppSsoResponseBroadcastReceiver(private val authClient: AuthorizationClient) : BroadcastReceiver() {

    private val responses = Channel<Intent>(Channel.UNLIMITED)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_RESPONSE) {
            responses.trySend(intent)
        }
    }

    /**
     * Asks every other Intuit app for its user and collects the answers that arrive within
     * [timeout] milliseconds.
     */
    suspend fun getSsoUsers(context: Context, timeout: Long): List<AppSsoUser> {
        val targets = IntuitAppReference.values().map { it.packageName }.distinct()
        val requestId = sendRequest(context, ACTION_REQUEST_USERS, targets) {}
        val users = mutableListOf<AppSsoUser>()
        withTimeoutOrNull(timeout) {
            for (response in responses) {
                if (response.getStringExtra(EXTRA_REQUEST_ID) == requestId) {
                    response.toSsoUser()?.let { users += it }
                }
            }
        }
        return users
    }

    /**
     * Asks the app [ssoUser] came from for an auth code for [clientId]; null when the app answers
     * without one or does not answer in time.
     */
    suspend fun getAuthCode(context: Context, clientId: String, ssoUser: AppSsoUser): String? {
        val requestId = sendRequest(context, ACTION_REQUEST_AUTH_CODE, listOf(ssoUser.sourcePackageName)) {
            putExtra(EXTRA_CLIENT_ID, clientId)
            putExtra(EXTRA_USERNAME, ssoUser.username)
        }
        val response = withTimeoutOrNull(AUTH_CODE_TIMEOUT_MILLIS) {
            var matching: Intent? = null
            for (candidate in responses) {
                if (candidate.getStringExtra(EXTRA_REQUEST_ID) == requestId) {
                    matching = candidate
                    break
                }
            }
            matching
        }
        if (response == null) {
            Logger.getInstance().logWarn("App SSO: no auth code from ${ssoUser.sourcePackageName} in time")
            MetricsContext(MetricsScreenId.APP_TO_APP_SSO.value, authClient.offeringId).broadcastApiEvent(
                MetricsEventName.APP_TO_APP_SSO_AUTH_CODE_TIMEOUT,
                mapOf(
                    MetricsAttributeName.APP_SSO_SOURCE_APP to ssoUser.sourcePackageName,
                    MetricsAttributeName.APP_SSO_DESTINATION_APP to context.packageName
                )
            )
            return null
        }
        return response.getStringExtra(EXTRA_AUTH_CODE)
    }

    private fun sendRequest(
        context: Context,
        action: String,
        targetPackages: List<String>,
        addExtras: Intent.() -> Unit
    ): String {
        val requestId = UUID.randomUUID().toString()
        targetPackages.filter { it != context.packageName }.forEach { targetPackage ->
            val request = Intent(action)
                .setPackage(targetPackage)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putExtra(EXTRA_REPLY_PACKAGE, context.packageName)
            request.addExtras()
            context.sendBroadcast(request)
        }
        return requestId
    }

    private fun Intent.toSsoUser(): AppSsoUser? {
        val username = getStringExtra(EXTRA_USERNAME) ?: return null
        val sourcePackageName = getStringExtra(EXTRA_SOURCE_PACKAGE) ?: return null
        val lastAccess = getLongExtra(EXTRA_LAST_ACCESS_DATE_TIME, -1L)
        return AppSsoUser(
            username = username,
            displayName = getStringExtra(EXTRA_DISPLAY_NAME) ?: username,
            sourcePackageName = sourcePackageName,
            isSignedIn = getBooleanExtra(EXTRA_IS_SIGNED_IN, false),
            lastAccessDateTime = if (lastAccess >= 0) Date(lastAccess) else null
        )
    }

    companion object {
        const val ACTION_REQUEST_USERS = "com.intuit.identity.appsso.action.REQUEST_USERS"
        const val ACTION_REQUEST_AUTH_CODE = "com.intuit.identity.appsso.action.REQUEST_AUTH_CODE"
        const val ACTION_RESPONSE = "com.intuit.identity.appsso.action.RESPONSE"

        const val EXTRA_REQUEST_ID = "requestId"
        const val EXTRA_REPLY_PACKAGE = "replyPackage"
        const val EXTRA_SOURCE_PACKAGE = "sourcePackage"
        const val EXTRA_CLIENT_ID = "clientId"
        const val EXTRA_USERNAME = "username"
        const val EXTRA_DISPLAY_NAME = "displayName"
        const val EXTRA_IS_SIGNED_IN = "isSignedIn"
        const val EXTRA_LAST_ACCESS_DATE_TIME = "lastAccessDateTime"
        const val EXTRA_AUTH_CODE = "authCode"

        /** The source app makes a network call for the code, so it gets longer than a user query. */
        private const val AUTH_CODE_TIMEOUT_MILLIS = 10_000L

        val intentFilter: IntentFilter
            get() = IntentFilter(ACTION_RESPONSE)
    }
}
