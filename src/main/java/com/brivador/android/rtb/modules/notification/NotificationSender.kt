package com.brivador.android.rtb.modules.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

import org.jetbrains.anko.doAsync

object NotificationSender {

    /**
     * Sends push notification.
     *
     * @param context needed if sending push notification outside of Application context
     * @param notificationId needed to update the same notification if the Id is the same
     * @param channelName the channel to be used for sending the notification
     * @param title notification's title (shows in bold in notification bar)
     * @param message notification's body (shows smaller below the title in notification bar)
     * @param icon notification's icon (shows by title at notification bar)
     * @param firstAction first notification action button
     * @param secondAction second notification action button
     * @param autoCancel dismisses the notification when the user taps it
     * @param ongoing keeps the notification from being dismissed by the user
     * @param priority priority of the notification, from high to low importance
     * @param playSound if selected sound will play
     * @param vibrate if selected the device will vibrate
     * @param contentIntent set the intention to proceed to another XML or activity
     */
    fun sendPushNotification(
        context: Context = BrivaDorMobile.getContext(),
        notificationId: Int,
        channelName: String,
        title: String,
        message: String,
        icon: Int = R.drawable.ic_stat_notify_bell,
        autoCancel: Boolean = true,
        ongoing: Boolean = false,
        priority: Int = NotificationCompat.PRIORITY_DEFAULT,
        playSound: Boolean = true,
        vibrate: Boolean = true,
        extras: Bundle? = null,
        contentIntent: PendingIntent? = null,
        firstAction: NotificationCompat.Action? = null,
        secondAction: NotificationCompat.Action? = null,
        type: String = "",
        addToInternalNotifications: Boolean = false
    ) {
        // Runs on every call, before the notification is built, whether or not it is also recorded
        // internally.
        BrivaDorMobile.getInstance().appCreateTime = null

        // On Android 8.0 and later the channel must already exist or the notification is not
        // shown, and the channel's settings override priority, sound and vibration set here.
        val builder = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setAutoCancel(autoCancel)
            .setOngoing(ongoing)
            .setPriority(priority)
            .setColor(Color.parseColor("#31AA1F"))
            .setCategory(channelName)
            .setSound(
                if (playSound) Settings.System.DEFAULT_NOTIFICATION_URI
                else null
            )
            .setVibrate(
                if (vibrate) longArrayOf(0, 500) else null
            )
            .setExtras(extras)

        // Buttons appear in the order added, so firstAction is always placed before secondAction.
        firstAction?.let {
            builder.addAction(firstAction)
        }

        secondAction?.let {
            builder.addAction(secondAction)
        }

        contentIntent?.let {
            builder.setContentIntent(it)
        }

        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, builder.build())

        // Saved on a background thread after the system notification is posted; the save is not
        // awaited. The record uses channelName as its category, type as given (empty by default),
        // and the current time for both cTime and mTime.
        if(addToInternalNotifications) {
            doAsync {
                val newNotification = BrivaDorNotification(context)
                newNotification.apply {
                    active = true
                    this.title = title
                    this.type = type
                    body = message
                    this.category = channelName
                    categoryTable = ""
                    categoryTableId = -1
                    read = false
                    cTime = java.util.Date()
                    mTime = java.util.Date()
                }
                newNotification.save()
            }
        }
    }
}
