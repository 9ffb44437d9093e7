/*
 * Builds the Intents and PendingIntents that notifications use to open screens in the app or reach
 * the background action handler. Settings navigation targets TSMTabBarController with extras that
 * name the Settings tab and the fragment and bundle to show next. Action intents are wrapped as
 * service PendingIntents. Every PendingIntent is created immutable.
 */
package com.brivador.android.rtb.modules.notification.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.settings.NotificationSettingsFragment
import java.io.Serializable

/**
 * Utility class responsible for building [PendingIntent]s for navigation to specific places in the app.
 */
object PendingIntentNavigationBuilder {
    /**
     * Navigate to the notification settings page. Requires a notificationId parameter.
     */
    fun navigateToNotificationSettings(
        context: Context,
        notificationId: Int,
    ): PendingIntent {
        // fragmentsList and bundles are parallel lists: one fragment class name paired with one
        // bundle that holds the notification ID.
        val fragmentsList = arrayListOf(NotificationSettingsFragment::class.java.name)
        val bundle = Bundle()
        with(bundle) {
            putInt("notificationId", notificationId)
        }
        val bundles = arrayListOf(bundle)

        val intent = Intent(context, TSMTabBarController::class.java).apply {
            putExtra("navigateToTabClass", "Settings")
            putExtra("notificationId", notificationId)
            // The category takes part in intent equality, so this PendingIntent is not matched
            // with tab intents that lack it.
            addCategory("notification")
            putExtra("nextFragments", fragmentsList as Serializable)
            putExtra("nextBundles", bundles)
        }

        // With the notification ID as request code, FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing matching PendingIntent instead of creating another.
        return PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns a plain Intent, not a PendingIntent. FLAG_ACTIVITY_NEW_TASK lets it start the
     * activity from a non-activity context.
     */
    fun navigateToTab(context: Context, tab: TabConfiguration.Tabs): Intent {
        return Intent(context, TSMTabBarController::class.java)
            .putExtra("navigateToTabClass", tab.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun buildNotificationActionServiceIntent(
        context: Context,
        requestCode: Int,
        intent: Intent
    ): PendingIntent {
        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code and an
        // equal intent, so an older notification's button stops working.
        return PendingIntent.getService(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
