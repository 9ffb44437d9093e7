/*
 * Receives the scheduled clock-out alarm, sets up the following one and, when the user is still
 * clocked in, posts a clock-out reminder notification that opens the time card tab. onReceive
 * reschedules right after confirming a logged-in user and before any display check that could
 * return, so the chain of alarms continues even when this reminder is suppressed. The companion
 * tracks in process memory whether an alarm is pending, so rescheduleAlarm can cancel one that is
 * no longer wanted.
 */
package com.brivador.android.rtb.modules.notification.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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

class ClockOutNotificationService : BroadcastReceiver() {

   override fun onReceive(context: Context, intent: Intent) {

      WLog.info("Scheduled clock out local reminder was received")

      // Without a logged-in user the receiver stops before rescheduling, so no further alarm is
      // set from here.
      val loggedInUser = UserService.getLoggedInUser() ?: run {
         WLog.crit("User was not logged in when a clock-out alarm was received. This should have been canceled")
         return
      }

      rescheduleAlarm() // Set a new alarm for the next reminder time

      if (!TimesheetService.isClockedIn(loggedInUser)) {
         WLog.info("User received a clock-out reminder while they are not on the clock; we will not display this notification.")
         return
      }

      // Do not display if the user is not using local reminders.
      if (!LocalNotificationScheduler.isUserUsingLocalNotifications()) {
         WLog.error("User received a local clock-out reminder while they are not using local notifications; we will not display this notification, but this should have really never happened.")
         return
      }

      // Check for duplicated geofence clock out notifications
      if (GeolocationService.isGeofencingBetaEnabled()) {
         // With geofencing enabled, an existing geofence clock-out notification takes precedence
         // and this reminder is dropped, avoiding two clock-out prompts.
         val geofenceClockOutNotification = BrivaDorNotification.getMostRecentNotificationByCategory("TSMNotificationCategoryGeofenceClockOut", true)

         if (geofenceClockOutNotification != null) {
            WLog.info("User received a clock-out reminder but user already has an active geofence clock out notification; we will not create or display this notification.")
            return
         }
      }

      // The same flag is both the key for the action set and the notification id. getOrNull passes
      // null for any of the two action slots the factory did not fill.
      val notificationActions = NotificationActionFactory.buildNotificationActions(context, Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER)
      val notificationTitle = context.getString(R.string.clock_out)
      // The body shows the time the alarm was received, not the configured due time.
      val formattedNotificationBody = context.getString(R.string.clock_out_reminder, getFormattedCurrentTime())

      NotificationSender.sendPushNotification(
         notificationId = Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER,
         channelName = "TSMNotificationReminderCategory",
         title = notificationTitle,
         message = formattedNotificationBody,
         contentIntent = createTimeCardNavigationIntent(context),
         firstAction = notificationActions.getOrNull(0),
         secondAction = notificationActions.getOrNull(1),
         type = NotificationType.CLOCK_OUT.value,
         addToInternalNotifications = true
      )
   }

   companion object {

      /**
       * This flag lives only in memory, so it starts false in each new process.
       */
      private var isAlarmScheduled = false // Whether the clock-out alarm is currently scheduled

      @SuppressWarnings("unused")
      @JvmStatic
      fun cancelAlarm() {
         AlarmService.cancelAlarm(broadcastReceiver = ClockOutNotificationService::class)
      }


      @JvmStatic
      fun rescheduleAlarm() {

         val alarmShouldBeScheduled = rescheduleClockInOutReminder("clock-out", ClockOutNotificationService::class)

         // Cancels only when an earlier call in this process left an alarm pending and the
         // reminder no longer yields a time.
         if (!alarmShouldBeScheduled && isAlarmScheduled) {
            WLog.info("The clock-out alarm was scheduled, but is no longer wanted. Clearing alarm")
            cancelAlarm()
         }

         isAlarmScheduled = alarmShouldBeScheduled
      }
   }
}
