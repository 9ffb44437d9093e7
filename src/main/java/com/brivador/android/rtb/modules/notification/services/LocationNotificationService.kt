package com.brivador.android.rtb.modules.notification.services

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService

/**
 * Texts of the notification shown while the app tracks the device's location, and the flags of
 * the pending intents that location and geofence updates are delivered through.
 */
object LocationNotificationService {

    /**
     * Location and geofence results are filled into the pending intent by the system, so it has to
     * be mutable from Android 12 on.
     */
    val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /** On the clock the title carries the time worked so far. */
    fun getLocationNotificationTitle(context: Context, onTheClock: Boolean): String =
        if (onTheClock) {
            context.getString(R.string.local_notification_on_the_clock_title) + " " +
                BrivaDorTimesheet.getTaskTotalActionBarString(UserService.getLoggedInUserId())
        } else {
            context.getString(R.string.location_notification_off_the_clock_title)
        }

    fun getLocationNotificationMessage(context: Context, onTheClock: Boolean): String =
        if (onTheClock) {
            context.getString(R.string.local_notification_on_the_clock_message)
        } else {
            context.getString(R.string.location_notification_off_the_clock_message)
        }
}
