/*
 * Configures the Braze SDK and writes per-user custom attributes to it. initialize chooses the API
 * key from the identity environment and registers the built config with the app context.
 * identifyBrazeTraits later reads the payroll notification setting and the realm ID and stores
 * them as attributes on the current Braze user. Because it is a suspend function, it must be
 * called from a coroutine.
 */
package com.brivador.android.modules.notifications

import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.intuit.identity.IdentityEnvironment
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.realm.RealmService

object BrazeService {

    private const val BRAZE_PROD_WRITE_KEY = "BRAZE_PROD_API_KEY_PLACEHOLDER"
    private const val BRAZE_E2E_WRITE_KEY = "BRAZE_E2E_API_KEY_PLACEHOLDER"

    /**
     * The getter is re-evaluated on each read, so the key follows AuthClient.environment at the
     * moment initialize runs. Every environment other than EndToEnd gets the production key.
     */
    private val apiKey: String
        get() = if(AuthClient.environment == IdentityEnvironment.EndToEnd)
            BRAZE_E2E_WRITE_KEY else BRAZE_PROD_WRITE_KEY

    fun initialize() {
        val brazeConfig = BrazeConfig.Builder()
            .setApiKey(apiKey)
            .setSmallNotificationIcon("@drawable/ic_stat_notify_qb_workforce")
            .setLargeNotificationIcon("@drawable/qb_workforce_logo")
            .setDefaultNotificationAccentColor(0x31AA1F)
            .setHandlePushDeepLinksAutomatically(false)
            .setCustomEndpoint("sdk.iad-03.braze.com")
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            .setFirebaseCloudMessagingSenderIdKey("FIREBASE_SENDER_ID_PLACEHOLDER")
            .build()

        Braze.configure(BrivaDorMobile.getContext(), brazeConfig)
    }

    suspend fun identifyBrazeTraits() {
        val enabledNotifications = PayrollIntegrationManager.payrollNotificationsEnabled()
        // A missing realm ID becomes an empty string, and an empty or non-numeric ID falls back to
        // 0L through toLongOrNull. For example, "12345" gives 12345L and "abc" gives 0L.
        val realmCreatedDate = (RealmService.getRealmId() ?: "").toLongOrNull() ?: 0L

        WLog.info("BrazeService setting custom braze attributes: " +
                "(realmId: ${realmCreatedDate}), " +
                "(payroll notifications enabled: ${enabledNotifications})")

        // When currentUser is null, the safe call skips the attribute without any error.
        Braze.getInstance(BrivaDorMobile.getContext()).currentUser?.setCustomAttribute(
            /* key */ "payroll-notifications-enabled",
            /* value */ enabledNotifications
        )
        Braze.getInstance(BrivaDorMobile.getContext()).currentUser?.setCustomAttribute(
            /* key */ "oii_realm_id",
            /* value */ realmCreatedDate
        )
    }
}
