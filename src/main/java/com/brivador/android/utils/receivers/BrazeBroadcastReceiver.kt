package com.brivador.android.utils.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.notifications.BrazeNotificationProcessor
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel

/**
 * Handles Braze push notification broadcasts: received, opened and deleted.
 */
class BrazeBroadcastReceiver : BroadcastReceiver() {

    /// Scope area
    private val analyticsScopeArea = "notifications"

    /**
     * Actions other than the three Braze ones fall through the when and do nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        WLog.debug("Received Braze Push notification with action: ${intent.action}")

        when (intent.action) {
            "com.braze.push.intent.NOTIFICATION_RECEIVED" -> {
                // This "started" event pairs with the "completed" event sent from the opened
                // branch.
                AnalyticsTracker.trackEvent(
                    "workforce",
                    null,
                    "workflow",
                    "remote_notification_received",
                    "started",
                    "page",
                    "remote_notification_received",
                    "loaded",
                    "center",
                    getAnalyticProperties(intent)
                )

                // The category may be null here; it is passed on as is, unlike the opened branch,
                // which requires it.
                BrazeNotificationProcessor.processNotificationReceived(getBrazeCategory(intent))
            }

            "com.braze.push.intent.NOTIFICATION_OPENED" -> {
                val category = getBrazeCategory(intent)
                if (category == null) {
                    WLog.warn("Category was missing from Braze push notification. It can't be opened")
                    return
                }

                // getFromCategory already logs unknown categories, so this return adds no log of
                // its own.
                val brazeMessage = BrazeMessage.getFromCategory(category) ?: return

                // Resolve the intent to open from the category, but use the other extras that are part of the intent
                val openIntent = getOpenIntentForMessage(context, brazeMessage)
                    ?: return // If no intent to open, nothing should be sent.

                // Begin action/intent
                context.startActivity(openIntent)
                // Sent only after startActivity, so a missing category, an unknown message or no
                // open intent means no "completed" event.
                AnalyticsTracker.trackEvent(
                    "workforce",
                    null,
                    "workflow",
                    "remote_notification_received",
                    "completed",
                    "page",
                    "remote_notification_received",
                    "loaded",
                    "center",
                    getAnalyticProperties(intent)
                )
            }

            "com.braze.push.intent.NOTIFICATION_DELETED" -> {
                AnalyticsEngine.shared.trackDataEvent(
                    scopeArea = analyticsScopeArea,
                    label = AnalyticsLabel.BRAZE_NOTIFICATION_DELETED,
                    properties = getAnalyticProperties(intent)
                )
            }
        }
    }

    /**
     * Builds an Intent object to present to the user when they open the notification.
     * @param context App context
     * @param brazeMessage The object resolved from the Braze category for the notification
     */
    private fun getOpenIntentForMessage(context: Context, brazeMessage: BrazeMessage): Intent? {
        // Each lambda is invoked exactly once here; they may have side effects or return null when
        // a permission or feature check fails.
        val tab = brazeMessage.tab?.invoke()
        val fragmentClass = brazeMessage.fragmentClass?.invoke()
        val bundle = brazeMessage.intentBundle?.invoke()

        var intent: Intent? = null
        // When both tab and fragmentClass are set, the tab wins.
        if (tab != null) {
            // If there is a tab to navigate to, prep that as the action
            intent = Intent(context, TSMTabBarController::class.java).apply {
                // NEW_TASK with CLEAR_TASK discards the existing task, so the tab bar starts fresh
                // on the requested tab.
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                this.putExtra("navigateToTabClass", tab.name)

                if (bundle != null) {
                    // Added after the tab extra, so a bundle key "navigateToTabClass" would
                    // overwrite it.
                    this.putExtras(bundle)
                }
            }
        } else if (fragmentClass != null) {
            // If there is a Fragment to navigate to, prep that.
            intent = Intent(context, TSMTabBarController::class.java).apply {
                // NEW_TASK is needed because startActivity is called from a receiver context, not
                // an Activity.
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.putExtra("fragmentClassnameKey", fragmentClass.java.name)
                this.putExtra("nextModal", fragmentClass.java.name)
                val fragmentBundle = Bundle()
                fragmentBundle.putBoolean("isModal", true)
                this.putExtra("modalBundle", fragmentBundle)

                if (bundle != null) {
                    this.putExtras(bundle)
                }
            }
        } else {
            WLog.warn("Braze message of type ${brazeMessage.notificationCategory} did not have a suitable action to open it")
        }

        return intent
    }

    /**
     * Extracts the associated Braze Category from the given Intent, if present
     */
    private fun getBrazeCategory(intent: Intent): String? {
        // Null when either the nested "extra" bundle or its "category" key is absent.
        return intent.getBundleExtra("extra")?.getString("category")
    }

    /**
     * Extracts the associated Braze category from the given Intent and puts it into a context to be analyzed
     * by the engine
     */
    private fun getAnalyticProperties(intent: Intent): Map<String, String> {
        val category = getBrazeCategory(intent)

        // Returns an empty map rather than null, so callers can always pass it to the trackers.
        return category?.let { mapOf("category" to category) } ?: mapOf()
    }
}
