package com.brivador.android.rtb.modules.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivador.android.rtb.modules.notification.services.ClockInNotificationService
import com.brivador.android.rtb.modules.notification.services.ClockOutNotificationService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.receivers.MidnightBroadcastReceiver

class LocalNotificationScheduler : BroadcastReceiver() {

    companion object {
        @JvmStatic
        fun cancelAlarms() {
            ClockInNotificationService.cancelAlarm()
            ClockOutNotificationService.cancelAlarm()
        }

        @JvmStatic
        fun rescheduleAlarms() {
            TLog.info("About to schedule all local notifications...")

            // Unlike rescheduleClockInOutAlarms, this also reschedules the midnight alarm.
            rescheduleClockInOutAlarms()
            MidnightBroadcastReceiver.rescheduleAlarm()
        }

        @JvmStatic
        fun rescheduleClockInOutAlarms() {
            ClockInNotificationService.rescheduleAlarm()

            ClockOutNotificationService.rescheduleAlarm()
        }

        fun isUserUsingLocalNotifications(): Boolean {
            // Local reminders count as enabled only when the beta option is exactly 1. Any other
            // value means off.
            return (SettingService.getInternalBetaOption("feature_gate_mobile_local_reminder_notifications") == 1)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The system can cancel our alarms without notifying us, and sometimes we need to refresh
        // our alarms if some parameter changes (such as time zone or time).
        // Whenever we recognize these changes, we want to immediately reschedule all of our alarms.
        when (intent.action) {
            Intent.ACTION_TIMEZONE_CHANGED -> {
                TLog.info("Timezone changed. Refreshing local alarms")
                rescheduleAlarms()
            }
            Intent.ACTION_TIME_CHANGED -> {
                TLog.info("User changed their system time. Refreshing local alarms")
                rescheduleAlarms()
            }
        }
    }
}
