package com.intuit.iip.appsso

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.intuit.identity.AuthorizationClient
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * App-to-app single sign on over broadcasts. Requests go as explicit broadcasts to the other
 * installed apps that receive [ACTION_REQUEST_USERS] / [ACTION_REQUEST_AUTH_CODE]; their answers
 * come back to this receiver, registered for [intentFilter], while a request waits.
 */
internal class AppSsoResponseBroadcastReceiver(private val authClient: AuthorizationClient) : BroadcastReceiver() {

    private val ssoUsers = ConcurrentLinkedQueue<AppSsoUser>()

    @Volatile
    private var pendingAuthCode: PendingAuthCode? = null

    private class PendingAuthCode(val sourcePackageName: String, val authCode: CompletableDeferred<String?>)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_RESPONSE) return
        val sourcePackageName = intent.getStringExtra(EXTRA_SOURCE_PACKAGE) ?: return
        when (intent.getStringExtra(EXTRA_RESPONSE_TYPE)) {
            RESPONSE_TYPE_USER -> {
                val username = intent.getStringExtra(EXTRA_USERNAME) ?: return
                val lastAccess = intent.getLongExtra(EXTRA_LAST_ACCESS_TIME, -1L)
                ssoUsers.add(
                    AppSsoUser(
                        username = username,
                        displayName = intent.getStringExtra(EXTRA_DISPLAY_NAME) ?: username,
                        sourcePackageName = sourcePackageName,
                        isSignedIn = intent.getBooleanExtra(EXTRA_IS_SIGNED_IN, false),
                        lastAccessDateTime = if (lastAccess >= 0) Date(lastAccess) else null
                    )
                )
            }
            RESPONSE_TYPE_AUTH_CODE -> {
                // Only the app asked for the code may answer it.
                val pending = pendingAuthCode ?: return
                if (pending.sourcePackageName == sourcePackageName) {
                    pending.authCode.complete(intent.getStringExtra(EXTRA_AUTH_CODE))
                }
            }
        }
    }

    /**
     * Asks every other app that answers App SSO for its users and returns those that answered
     * within [timeout] milliseconds. With no such app installed it returns at once.
     */
    suspend fun getSsoUsers(context: Context, timeout: Long): List<AppSsoUser> {
        ssoUsers.clear()
        val packages = ssoPackages(context, ACTION_REQUEST_USERS)
        if (packages.isEmpty()) return emptyList()
        packages.forEach { packageName ->
            context.sendBroadcast(request(context, ACTION_REQUEST_USERS).setPackage(packageName))
        }
        delay(timeout)
        return ssoUsers.toList()
    }

    /**
     * Asks the app the user is signed in to for an authorization code for [clientId]; null when it
     * does not answer within [AUTH_CODE_TIMEOUT_MILLIS] or answers without one.
     */
    suspend fun getAuthCode(context: Context, clientId: String, ssoUser: AppSsoUser): String? {
        val pending = PendingAuthCode(ssoUser.sourcePackageName, CompletableDeferred())
        pendingAuthCode = pending
        try {
            context.sendBroadcast(
                request(context, ACTION_REQUEST_AUTH_CODE)
                    .setPackage(ssoUser.sourcePackageName)
                    .putExtra(EXTRA_CLIENT_ID, clientId)
                    .putExtra(EXTRA_USERNAME, ssoUser.username)
            )
            return withTimeoutOrNull(AUTH_CODE_TIMEOUT_MILLIS) { pending.authCode.await() }
        } finally {
            pendingAuthCode = null
        }
    }

    private fun request(context: Context, action: String): Intent =
        Intent(action)
            .putExtra(EXTRA_SOURCE_PACKAGE, context.packageName)
            .putExtra(EXTRA_OFFERING_ID, authClient.offeringId)

    private fun ssoPackages(context: Context, action: String): Set<String> =
        context.packageManager.queryBroadcastReceivers(Intent(action), 0)
            .mapNotNull { it.activityInfo?.packageName }
            .filter { it != context.packageName }
            .toSet()

    companion object {
        const val ACTION_REQUEST_USERS = "com.intuit.iip.appsso.REQUEST_USERS"
        const val ACTION_REQUEST_AUTH_CODE = "com.intuit.iip.appsso.REQUEST_AUTH_CODE"
        const val ACTION_RESPONSE = "com.intuit.iip.appsso.RESPONSE"

        const val EXTRA_SOURCE_PACKAGE = "sourcePackageName"
        const val EXTRA_OFFERING_ID = "offeringId"
        const val EXTRA_RESPONSE_TYPE = "responseType"
        const val EXTRA_USERNAME = "username"
        const val EXTRA_DISPLAY_NAME = "displayName"
        const val EXTRA_IS_SIGNED_IN = "isSignedIn"
        const val EXTRA_LAST_ACCESS_TIME = "lastAccessDateTime"
        const val EXTRA_CLIENT_ID = "clientId"
        const val EXTRA_AUTH_CODE = "authCode"

        const val RESPONSE_TYPE_USER = "user"
        const val RESPONSE_TYPE_AUTH_CODE = "authCode"

        const val AUTH_CODE_TIMEOUT_MILLIS = 5000L

        val intentFilter: IntentFilter
            get() = IntentFilter(ACTION_RESPONSE)
    }
}
