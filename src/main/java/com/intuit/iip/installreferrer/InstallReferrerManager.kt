package com.intuit.iip.installreferrer

import android.content.Context
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.intuit.iip.sso.SignInFromWebAuthorizationClient
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reads the Play install referrer, which carries a Sign In From Web attempt for an app installed
 * from the web sign-in page.
 */
object InstallReferrerManager {

    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /**
     * The referrer is read only when no attempt is stored, or when the stored one is older than a
     * Sign In From Web session, so an attempt still in its session is not read again.
     */
    fun shouldCheckPlayInstallReferrer(lastAttemptDateTime: Date?): Boolean =
        lastAttemptDateTime == null ||
            System.currentTimeMillis() - lastAttemptDateTime.time > SignInFromWebAuthorizationClient.SESSION_TIMEOUT_MILLIS

    /**
     * The install referrer details from the Play Store, or null when the service cannot be reached
     * or does not answer OK.
     */
    suspend fun obtainReferrerDetails(context: Context): ReferrerDetails? {
        val client = InstallReferrerClient.newBuilder(context).build()
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { client.endConnection() }
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    val details = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            client.installReferrer
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    client.endConnection()
                    if (continuation.isActive) continuation.resume(details)
                }

                override fun onInstallReferrerServiceDisconnected() {
                    if (continuation.isActive) continuation.resume(null)
                }
            })
        }
    }

    /**
     * The referrer is a query string; it is a Sign In From Web payload when it names both the
     * user pseudonym and the click timestamp, as the sign-in-from-web app link does.
     */
    fun parsePlayInstallReferrer(referrerUrl: String): SignInFromWebInstallReferrerPayload? {
        val uri = Uri.parse("?$referrerUrl")
        val userIdPseudonym = uri.getQueryParameter("userIdPseudonym")
        val referrerClickTimestamp = uri.getQueryParameter("referrerClickTimestamp")
        if (userIdPseudonym.isNullOrEmpty() || referrerClickTimestamp.isNullOrEmpty()) {
            return null
        }
        return SignInFromWebInstallReferrerPayload(userIdPseudonym, referrerClickTimestamp)
    }
}
