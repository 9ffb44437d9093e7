/*
 * Turns an incoming push data bundle into an optional system notification. processNotificationData
 * stores the parsed additional_data JSON on the notification and saves it, then reads the body
 * JSON. Only when its loud_notification flag is true does it wrap the notification in
 * ActivityFeedNotification and hand it to handlePushNotification. That method drops invalid types
 * and posts a notification whose intent opens the threaded replies modal for that activity and
 * project.
 */
package com.brivador.android.rtb.modules.notification.services

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.createNotificationIntent
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.BrivaDorNotificationException
import com.brivador.android.rtb.modules.notification.notifications.ActivityFeedNotification
import com.brivador.android.utils.TLog

import java.util.Random

import org.json.JSONObject

object ActivityFeedNotificationService {

    fun processNotificationData(
        context: Context,
        notification: BrivaDorNotification,
        data: Bundle,
        category: String,
        type: String
    ) {
        // Parse additional data JSON string into an object
        try {
            // A missing key yields an empty string, which JSONObject rejects with a JSONException.
            // Only BrivaDorNotificationException is caught here, so a parse error leaves the
            // method.
            notification.additionalData = JSONObject(data.getString("additional_data", ""))
            // A save failure is only logged, and processing still goes on to the loud check.
            notification.save() // Saving additional data
        } catch(e: BrivaDorNotificationException) {
            TLog.error("Unable to save notification: ${e.message}")
        }

        // Check if notification type is marked as loud based on body data
        val bodyData = JSONObject(data.getString("body", ""))
        // A missing flag defaults to false, so the notification is saved but stays silent.
        val isLoudNotification = bodyData.optBoolean("loud_notification", false)

        if (isLoudNotification) {
            ActivityFeedNotification(context, notification).run {
                // The push type string is passed on as the preference name used to build the
                // intent.
                handlePushNotification(context, this, category, type)
            }
        } else TLog.info("Activity feed notification type ${notification.type} received but is not set to loud notification. Marked as silent.")
    }

    private fun handlePushNotification(
        context: Context,
        afNotification: ActivityFeedNotification,
        notificationCategory: String,
        preferenceName: String
    ) {
        // This check runs before any intent is built, so an invalid type posts nothing.
        if (!afNotification.isValidNotificationType()) {
            TLog.info("Activity feed notification type ${afNotification.notificationType} is not valid. Disregarding notification.")
            return
        }

        // Set notification details
        val notificationIntent: Intent = createNotificationIntent(context, notificationCategory, preferenceName).apply {
            putExtra("nextModal", "com.brivador.android.rtb.modules.projects.activityfeed.fragments.AFThreadedRepliesFragment")
            val modalBundle = Bundle().apply {
                putBoolean("isModal", true)
                putBoolean("isFromOSNotification", true)
                putBoolean("loadFromId", true)
                putInt("activityId", afNotification.activityId)
                putInt("projectId", afNotification.projectId)
                putString("notificationType", afNotification.notification.type)
                // The local id and type travel with the modal bundle alongside the activity and
                // project ids.
                putInt("notificationId", afNotification.notification.getLocalId())
            }
            putExtra("modalBundle", modalBundle)
        }

        // Random().nextInt() gives each post its own id, so consecutive activity notifications are
        // unlikely to share one.
        NotificationHelper.postNotification(
            context,
            arrayOf(notificationIntent),
            afNotification.notification.title,
            afNotification.notification.body,
            Random().nextInt(),
            R.drawable.ic_stat_notify_bell,
            "TSMNotificationActivityFeed",
            true,
            false,
            1,
            Settings.System.DEFAULT_NOTIFICATION_URI,
            longArrayOf(0, 500),
            null,
            true
            )
    }
}
