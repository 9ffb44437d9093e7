/*
 * Works out when a user's clock-in or clock-out reminder should next fire and sets an exact alarm
 * for it, alongside two small helpers the notification receivers share. getTimeOfNextReminder
 * turns a stored reminder's due time and due weekdays into an epoch-millisecond instant, or
 * returns null when the reminder should not run. rescheduleClockInOutReminder loads the logged-in
 * user's reminder of the given type, asks it for that instant and hands it to AlarmService with
 * the receiver class that will handle the alarm.
 */
package com.brivador.android.rtb.modules.notification.services

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SystemWrapper
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler
import com.brivador.android.rtb.modules.reminders.DbReminder
import com.brivador.android.rtb.modules.reminders.ReminderService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.AlarmService
import com.brivador.android.utils.toDayOfWeekIndex
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass

// Methods used by both clock-in and clock-out reminders

fun DbReminder.getTimeOfNextReminder(): Long? {
   val reminderType = this.type

   // Three gates run before any parsing. An inactive reminder, one whose distribution methods lack
   // "Push", or a user not on local notifications each yield null, so the caller schedules
   // nothing.
   if (!this.active) {
      WLog.debug("Reminder of type $reminderType is not active. Not scheduling it")
      return null
   }

   if (!this.distributionMethods.contains("Push")) {
      WLog.info("User has disabled push reminders for $reminderType; we will not schedule this local notification.")
      return null
   }

   if (!LocalNotificationScheduler.isUserUsingLocalNotifications()) {
      WLog.info("User is not using local reminders; we will not schedule this local notification.")
      return null
   }

   // dueTime must split on ":" into exactly three parts, hour, minute and second, for example
   // "17:30:00". Any other count throws here and is caught, giving null.
   val (hour_str, minute_str, seconds_str) = try {
      this.dueTime.split(":").takeIf { it.size == 3 } ?: throw IllegalStateException()

   } catch (ex: Exception) {
      WLog.crit("Could not parse time of next reminder! This should never happen! Reminder: ${this.dueTime}", ex)
      return null
   }

   val usersDueDays = this.dueDaysOfWeek.split(",").map { it.toDayOfWeekIndex() }.toSet()

   val timeCurrentMillis = SystemWrapper.currentTimeMillis()
   val today = Calendar.getInstance().apply { timeInMillis = timeCurrentMillis }
   val currentDay = today.get(Calendar.DAY_OF_WEEK)

   // Eight passes cover today through the same weekday next week, so a due day whose time has
   // already passed today is still found seven days on. DAY_OF_WEEK runs from 1 to 7 and the
   // modulo maps it to 0 to 6: on a Friday (6), daysFromNow 2 tests (6 + 2) % 7 = 1.
   for (daysFromNow in 0..7) {
      val nextDayToTest = (currentDay + daysFromNow) % 7

      if (usersDueDays.contains(nextDayToTest)) {
         // Starting from now keeps the current milliseconds, and add rolls the date across month
         // and year ends.
         val nextTimeOnNextDayOfWeek = Calendar.getInstance().apply {
            timeInMillis = timeCurrentMillis
            set(Calendar.HOUR_OF_DAY, hour_str.toInt())
            set(Calendar.MINUTE, minute_str.toInt())
            set(Calendar.SECOND, seconds_str.toInt())
            add(Calendar.DAY_OF_MONTH, daysFromNow)
         }

         // Only a strictly later time counts, so a reminder due at this exact second moves to its
         // next matching day.
         if (nextTimeOnNextDayOfWeek.timeInMillis > timeCurrentMillis) {
            return nextTimeOnNextDayOfWeek.timeInMillis
         }
      }

      // Reaching the eighth pass without a return means no due day matched at all.
      if (daysFromNow == 7) {
         WLog.info("User has an active $reminderType reminder, but has configured no days for them to run")
         return null
      }
   }

   return null // For kotlin to be happy
}


// Called from Clock-In and Clock-out Alert Services
internal fun rescheduleClockInOutReminder(reminderType: String, broadcastReceiver: KClass<out BroadcastReceiver>): Boolean {

   if (!LocalNotificationScheduler.isUserUsingLocalNotifications()) {
      WLog.info("Local reminder notifications not enabled for user. Abort scheduling reminder. ")
      return false
   }

   WLog.info("About to schedule $reminderType local notifications")

   val user = UserService.getLoggedInUser() ?: run {
      WLog.debug("No currently logged in user to schedule $reminderType notifications for. Skipping")
      return false
   }

   val reminder = ReminderService.getCurrentReminderSetting(reminderType, user.id)

   // True is returned only when a reminder exists and yields a time. The receiver class decides
   // which broadcast the exact alarm fires.
   reminder?.getTimeOfNextReminder()?.let { nextAlarmTimeMS ->
      AlarmService.setAlarm(triggerAtEpochMillis = nextAlarmTimeMS, exact = true, broadcastReceiver = broadcastReceiver)
      return true
   }

   return false
}


// Other internal methods that had nowhere else to go
internal fun getFormattedCurrentTime(): String {
   // Formats an hour without a leading zero, the minutes and a day-period marker in the device
   // locale, e.g. "3:05 PM".
   val timeFormatter = SimpleDateFormat("h:mm a", Locale.getDefault())
   return timeFormatter.format(Date())
}


internal fun createTimeCardNavigationIntent(context: Context): PendingIntent {
   val timeCardIntent = Intent(context, TSMTabBarController::class.java).apply {
      putExtra("navigateToTabClass", "TrackTime")
   }

   // The fixed request code 405 combined with FLAG_UPDATE_CURRENT makes every call reuse one
   // pending intent and refresh its extras rather than create a new one.
   return PendingIntent.getActivities(context, 405, arrayOf(timeCardIntent), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
