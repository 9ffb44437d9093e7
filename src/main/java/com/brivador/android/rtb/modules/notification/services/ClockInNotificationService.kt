/*
 * Receives the scheduled clock-in reminder broadcast and decides whether to show it. The companion
 * keeps a process-wide flag recording whether the alarm was last scheduled. rescheduleAlarm asks
 * rescheduleClockInOutReminder for the next clock-in alarm and cancels the existing one when it is
 * no longer wanted. onReceive reschedules first, then drops the reminder for a logged-out user, a
 * user already clocked in, a user not using local notifications, or a user with an active geofence
 * clock-in notification. Otherwise it sends the reminder with at most two actions.
 */
package com.brivador.android.rtb.modules.notification.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler
import com.brivador.android.rtb.modules.notification.NotificationSender
import com.brivador.android.rtb.modules.notification.NotificationType
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.AlarmService
import com.brivador.android.utils.Flags

class ClockInNotificationService: BroadcastReceiver() {

    companion object {
        /**
         * Held in memory only, so it starts false in each new process.
         */
        private var isAlarmScheduled = false

        @JvmStatic
        fun cancelAlarm() {
            AlarmService.cancelAlarm(broadcastReceiver = ClockInNotificationService::class)
        }

        @JvmStatic
        fun rescheduleAlarm() {
            val isNowScheduled = rescheduleClockInOutReminder("clock-in", ClockInNotificationService::class)

            // Cancels only on a change from scheduled to not scheduled: true then false cancels,
            // while false then false does nothing.
            if (!isNowScheduled && isAlarmScheduled) {
                WLog.info("The clock-in alarm was scheduled, but is no longer wanted. Clearing alarm")
                cancelAlarm()
            }

            isAlarmScheduled = isNowScheduled
        }
    }
    override fun onReceive(context: Context, intent: Intent) {
        WLog.info("Scheduled clock in local reminder was received")

        val user = UserService.getLoggedInUser()
        // Returning here skips rescheduleAlarm, so no next reminder is set for a logged-out user.
        if (user == null) {
            // We hope we never get here
            WLog.crit("User was not logged in when a clock-in alarm was received. This should have been canceled")
            return
        }

        // Rescheduling comes before the suppression checks, so the next reminder is set even when
        // this one is not shown.
        rescheduleAlarm()

        if (TimesheetService.isClockedIn(user)) {
            WLog.info("User received a clock-in reminder while they are already on the clock; we will not display this notification.")
            return
        }

        if (!LocalNotificationScheduler.isUserUsingLocalNotifications()) {
            WLog.error("User received a local clock-in reminder while they are not using local notifications; we will not display this notification, but this should have really never happened.")
            return
        }

        if (GeolocationService.isGeofencingBetaEnabled()
                && BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockIn", true) != null) {
            WLog.info("User received a clock-in reminder but user already has an active geofence clock in notification; we will not create or display this notification.")
            return
        }

        // getOrNull below turns a list shorter than two into null actions instead of throwing.
        val notificationActions: List<NotificationCompat.Action?> = NotificationActionFactory.buildNotificationActions(
                context, Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER)

        // Display the notification
        NotificationSender.sendPushNotification(
                notificationId = Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER,
                channelName = "TSMNotificationReminderCategory",
                title = context.getString(R.string.clock_in),
                message = context.getString(R.string.clock_in_reminder, getFormattedCurrentTime()),
                contentIntent = createTimeCardNavigationIntent(context),
                firstAction = notificationActions.getOrNull(index = 0),
                secondAction = notificationActions.getOrNull(index = 1),
                type = NotificationType.CLOCK_IN.value,
                addToInternalNotifications = true
        )
    }
}
