package com.brivador.android.utils.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler
import com.brivador.android.rtb.widget.WidgetManager
import com.brivador.android.rtb.widget.WidgetType
import com.brivador.android.utils.AlarmService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.addDay
import com.brivador.android.utils.beginningOfDay
import java.util.Date
import kotlin.random.Random
import kotlin.jvm.JvmStatic

/**
 *  Midnight Broadcast Receiver class
 *  a broadcast receiver to update the widgets at midnight
 *  and reschedule the clock in/out notifications
 */

class MidnightBroadcastReceiver() : BroadcastReceiver() {

    /**
     * Context and intent are never read, so any delivery to this receiver runs the full refresh
     * and re-arms the alarm.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        TLog.info("Midnight broadcast received")
        //update the widgets
        WidgetManager.updateWidget(WidgetType.All)
        // reschedule clock in/out notifications to see if anything needs to be notified after midnight
        LocalNotificationScheduler.rescheduleClockInOutAlarms()
        // Each run schedules the next one, so the chain keeps going only as long as this receiver
        // keeps firing.
        rescheduleAlarm()
    }

    companion object {
        /**
         * calculate the time for the next midnight trigger and set it
         */
        @JvmStatic fun rescheduleAlarm() {
            TLog.info("Rescheduling midnight alarm")
            //schedule for within next 10 minutes after midnight
            val timeToWait = (0L..600000L).random(Random)
            // For example, a delay of 240000 ms fires at 00:04:00 on the next day.
            val triggerTime = Date().addDay().beginningOfDay().time + timeToWait
            // With exact = false the system may defer delivery past the computed time.
            AlarmService.setAlarm(
                triggerAtEpochMillis = triggerTime,
                exact = false,
                broadcastReceiver = MidnightBroadcastReceiver::class
            )
        }
    }
}
