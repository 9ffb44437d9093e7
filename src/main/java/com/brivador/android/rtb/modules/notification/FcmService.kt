/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and keeps the device's push token
 * in step across shared preferences, the BrivaDor API and Braze. Each incoming message goes to
 * Braze first, and only messages Braze does not handle that carry both a title and a body become a
 * local notification through NotificationHelper. A new token starts regenerateToken on a
 * background thread, which fetches a token only for a signed-in user outside unit tests, stores
 * it, sends it to BrivaDor and hands it to Braze. removeFcmToken clears both preference keys and
 * sends an empty token instead.
 */
package com.brivador.android.rtb.modules.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.TimeCapability
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import org.jetbrains.anko.doAsync

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // The Braze handler returns true when it has consumed the message, so the else branch sees
        // only messages Braze did not handle.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            // Message is from Braze so no need to process it.
            TLog.info("FCM Braze notification. Data = ${remoteMessage.data}")
        } else {
            val data = remoteMessage.data
            // A message missing either field is dropped without a log, because return leaves
            // onMessageReceived; for example data {"title": "Hi"} shows nothing.
            val title = data["title"] ?: return
            val notification = data["body"] ?: return

            // The whole data map, title and body included, goes along as string extras.
            NotificationHelper.postNotificationForFCM(applicationContext, title, notification, data.toBundle())

            TLog.info("FCM Notification. Data = $data")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        TLog.info("New token received from FCM service callback. $token")
        // The token argument is only logged; regenerateToken fetches its own token from
        // FirebaseInstanceId.
        regenerateTokenAsync()
    }

    companion object {
        /**
         * Written only by removeFcmToken, which clears it; getFcmToken reads
         * SHARED_PREF_UPDATED_FCM_KEY instead.
         */
        internal const val SHARED_PREF_FCM_KEY = "fcm_registration_id"
        internal const val SHARED_PREF_UPDATED_FCM_KEY = "updated_fcm_registration_id"

        @JvmStatic
        fun regenerateTokenAsync() {
            doAsync {
                regenerateToken()
            }
        }

        /**
         * Runs the token fetch and the API call on the calling thread, so callers on the main
         * thread go through regenerateTokenAsync.
         */
        @JvmStatic
        fun regenerateToken() {
            var newToken = ""
            // The unit-testing check comes first, so AuthClient is never asked while testing.
            var userLoggedIn = !BrivaDorDataHelper(BrivaDorMobile.getContext()).isUnitTesting && AuthClient.isUserSignedIn()

            if (userLoggedIn) {
                TLog.info("Preparing to grab a token from the FCM service.")

                try {
                    // Both an exception and a null result leave newToken empty. An empty token is
                    // then neither stored nor sent, so the previous registration stays in place.
                    newToken = (FirebaseInstanceId.getInstance().getToken(firebaseSenderId, "FCM") ?: "")
                } catch (ex: Exception) {
                    WLog.error("Failed to generate FCM token for firebase account!", ex)
                }

                if (newToken.isEmpty()) {
                    TLog.error("Failed to receive FCM token from firebase sender ID.")
                    return
                }

                TLog.info("New FCM token: $newToken")

                // store the token in the default shared preferences
                setFcmToken(newToken)
                // The token is saved before the network step, so getFcmToken returns it even when
                // registration is skipped or fails.
                val brivador = BrivaDorAPI.create(BrivaDorMobile.getContext())

                registerTokenWithBrivaDor(newToken, brivador)
                // Braze gets the token even when the BrivaDor send was skipped or failed, since
                // registerTokenWithBrivaDor catches its own errors.
                Braze.getInstance(BrivaDorMobile.getContext()).registeredPushToken = newToken
            } else {
                TLog.info("User not logged in. Skipping FCM token generation.")
            }
        }

        const val firebaseSenderId = "YOUR_FIREBASE_SENDER_ID"
        @JvmStatic
        fun getFcmToken(): String {
            val preferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
            // Returns an empty string when nothing was stored or after removeFcmToken.
            return (preferences.getString(SHARED_PREF_UPDATED_FCM_KEY, "") ?: "")
        }

        @JvmStatic
        private fun setFcmToken(token: String) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
            TLog.info("FCM Token from firebase sender ID was set to new value: $token")
            preferences.edit().putString(SHARED_PREF_UPDATED_FCM_KEY, token).apply()
        }

        @JvmStatic
        fun removeFcmToken() {
            // Without a context nothing is cleared and no empty token is sent.
            if (BrivaDorMobile.getContext() == null) return

            val context = BrivaDorMobile.getContext()
            val brivador = BrivaDorAPI.create(context)
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)

            preferences.edit().putString(SHARED_PREF_UPDATED_FCM_KEY, "").apply()
            TLog.info("FCM Token from firebase sender ID has been removed.")

            preferences.edit().putString(SHARED_PREF_FCM_KEY, "").apply()
            TLog.info("FCM Token from google account ID has been removed because the user was signed out.")

            // The empty token reaches the server only while AuthClient still reports a signed-in
            // user and the other checks in registerTokenWithBrivaDor pass.
            registerTokenWithBrivaDor("", brivador)
        }

        private fun registerTokenWithBrivaDor(newToken: String, brivador: BrivaDorAPI) {
            // All three checks must pass; otherwise the token is not sent and nothing retries it
            // later.
            if (CapabilityService.isLoadedSuccessfully(TimeCapability.capabilityType) && AuthClient.isUserSignedIn() && NetworkUtil.isNetworkOnline()) {
                TLog.info("Sending new FCM token with GET to /last_modified_timestamps ${if (newToken.isEmpty()) "\"\"" else newToken}")

                val headers = brivador.defaultHeaders
                // The token travels as this header on an ordinary GET rather than in a request
                // body.
                headers["vnd.brivador.deviceToken"] = newToken

                try {
                    // The response is ignored, and any exception is only logged, so the caller
                    // never learns whether the send worked.
                    brivador.apiGet("last_modified_timestamps", null)
                    TLog.info("Token sent successfully.")
                } catch (e: Exception) {
                    TLog.error("There was a problem sending FCM token to /last_modified_timestamps: ${e.localizedMessage}")
                }
            } else {
                TLog.info("Didn't register/deregister FCM token with BrivaDor because network is offline or we don't have an auth token.")
            }
        }
    }
}
