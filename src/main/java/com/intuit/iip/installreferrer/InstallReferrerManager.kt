package com.intuit.iip.installreferrer

import android.content.Context
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.intuit.identity.Logger
import com.intuit.identity.util.GooglePlayServicesUtil
import com.intuit.iip.sso.SignInFromWebAuthorizationClient
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reads the Google Play install referrer, which tells a freshly installed app which link led to
 * its install.
 */
object InstallReferrerManager {
    private const val KEY_USER_ID_PSEUDONYM = "userIdPseudonym"
    private const val KEY_REFERRER_CLICK_TIMESTAMP = "referrerClickTimestamp"

    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GooglePlayServicesUtil.getGooglePlayServicesVersion(context) != null

    /**
     * The referrer is read when no sign-in-from-web attempt is stored, or when the stored one is
     * older than the session window.
     */
    fun shouldCheckPlayInstallReferrer(signInFromWebAttemptDateTime: Date?): Boolean =
        signInFromWebAttemptDateTime == null ||
            !SignInFromWebAuthorizationClient.isWithinSessionWindow(signInFromWebAttemptDateTime)

    /**
     * Connects to the Play Store's referrer service and returns its details, or null when the
     * service cannot be reached or answers with an error.
     */
    suspend fun obtainReferrerDetails(context: Context): ReferrerDetails? =
        suspendCancellableCoroutine { continuation ->
            val client = InstallReferrerClient.newBuilder(context).build()
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    val details = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            client.installReferrer
                        } catch (e: Exception) {
                            Logger.getInstance().log(e)
                            null
                        }
                    } else {
                        Logger.getInstance().logDebug("Install referrer unavailable, response code $responseCode")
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

    /**
     * Reads the referrer as a query string; it is a sign-in-from-web payload when it names both
     * the user's pseudonym and the link's click time, otherwise null.
     */
    fun parsePlayInstallReferrer(referrerUrl: String): SignInFromWebInstallReferrerPayload? {
        val uri = Uri.Builder().encodedQuery(referrerUrl).build()
        val userIdPseudonym = uri.getQueryParameter(KEY_USER_ID_PSEUDONYM)
        val referrerClickTimestamp = uri.getQueryParameter(KEY_REFERRER_CLICK_TIMESTAMP)
        if (userIdPseudonym.isNullOrEmpty() || referrerClickTimestamp.isNullOrEmpty()) {
            return null
        }
        return SignInFromWebInstallReferrerPayload(userIdPseudonym, referrerClickTimestamp)
    }
}
