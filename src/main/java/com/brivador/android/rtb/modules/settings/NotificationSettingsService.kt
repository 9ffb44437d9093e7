/*
 * Sends notification-settings analytics events through AnalyticsTracker.trackEvent, with each
 * function filling in a fixed set of positional string arguments. trackScreen and trackChange add
 * a properties map holding the preference title, or the preference name and its new value.
 * trackReset and trackDeepLinkClick send no properties. The object keeps no state, so calls can
 * happen in any order.
 */
package com.brivador.android.rtb.modules.settings

import androidx.preference.Preference
import com.intuit.workforcecommons.analytics.AnalyticsTracker

object NotificationSettingsService {
    /**
     * title is a nullable CharSequence, so a preference without a title is reported as the string
     * "null".
     */
    fun trackScreen(preference: Preference) {
        AnalyticsTracker.trackEvent(
            "workforce",
            null,
            "notification",
            "notification_setting_viewed",
            "viewed",
            "page",
            "notification_setting_viewed",
            "loaded",
            "center",
            mapOf("preference" to preference.title.toString())
        )
    }
    /**
     * value is passed through unchanged, so a switch turned off might be reported as changedTo
     * "false".
     */
    fun trackChange(preferenceName: String, value: String) {
        AnalyticsTracker.trackEvent(
            "workforce",
            null,
            "notification",
            "notification_setting_changed",
            "updated",
            "checkbox",
            "notification_setting_changed",
            "clicked",
            "center",
            mapOf("preference" to preferenceName, "changedTo" to value)
        )
    }
    fun trackReset() {
        AnalyticsTracker.trackEvent(
            "workforce",
            null,
            "notification",
            "notification_setting_reset",
            "updated",
            "button",
            "notification_setting_reset",
            "clicked",
            "center"
        )
    }
    fun trackDeepLinkClick() {
        AnalyticsTracker.trackEvent(
            "workforce",
            null,
            "notification",
            "wf_notifications_post_ftu",
            "engaged",
            "link",
            "turn_on_notifications",
            "clicked",
            "center"
        )
    }
}
