package com.brivador.android.utils.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.version.DbVersion
import com.brivador.android.rtb.modules.version.TimeVersionService
import org.jetbrains.anko.doAsync

/**
 * The AppUpgradeBroadcastReceiver performs app upgrade actions when the app package has been replaced.
 */

class AppUpgradeBroadcastReceiver : BroadcastReceiver() {

    /**
     * Only ACTION_MY_PACKAGE_REPLACED runs the upgrade steps; any other non-null action is ignored
     * without logging.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        //protect against intent or intent action being null
        if (intent?.action != null) {
            if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
                WLog.info("Upgrading app version using broadcast receiver.")
                //Save the new version first
                TimeVersionService.saveCurrentVersion(DbVersion.Type.UPGRADE)
                // Only this Realm id lookup runs off the calling thread, and only when signed in;
                // the empty callback ignores its result.
                doAsync {
                    if (AuthClient.isUserSignedIn()) {
                        RealmService.getRealmId {}
                    }
                }
                //If user is logged in, set their traits when they upgrade the App
                if (UserService.getLoggedInUser() != null) {
                    // Both analytics calls are skipped when no user is logged in, so an upgrade
                    // while signed out sends no traits.
                    AnalyticsEngine.shared.setUserTraits()
                    AnalyticsEngine.shared.trackMissingProjectsCount()
                }

                //if fcm token doesn't exist, generate one immediately
                if (FcmService.getFcmToken().isEmpty()) {
                    WLog.info("Attempting to generate FCM token from firebase sender ID on app upgrade. Existing FCM token was empty.")
                    // Runs only when the stored token is empty; an existing token is kept as is.
                    FcmService.regenerateTokenAsync()
                }
            }
        } else {
            WLog.error("Null intent or action sent to AppUpgradeBroadcastReceiver! Not running app upgrade actions")
        }
    }


}
