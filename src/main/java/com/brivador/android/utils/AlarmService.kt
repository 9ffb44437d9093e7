package com.brivador.android.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import kotlin.reflect.KClass

object AlarmService {

    /**
     * Set an alarm that will trigger at the given time. The alarm will trigger the provided BroadcastReceiver.
     *
     * @param context A Context that will be used to get the system service and to build the Intent
     * @param triggerAtEpochMillis The epoch milliseconds when the alarm should be triggered
     * @param requestCode A unique request code value to uniquely identify the alarm
     * @param mutabilityFlag The mutability flag set on the PendingIntent that gets created
     * @param exact If true and the version of the device allows it, an exact alarm will be scheduled
     * @param broadcastReceiver The broadcast receiver that should be triggered by the alarm
     * @param intentExtras Any extras you wish to be part of the Intent sent to the broadcast receiver when the alarm triggers
     */
    fun setAlarm(
        context: Context = BrivaDorMobile.context,
        triggerAtEpochMillis: Long,
        requestCode: Int = 0,
        mutabilityFlag: Int = PendingIntent.FLAG_IMMUTABLE,
        exact: Boolean = false,
        broadcastReceiver: KClass<out BroadcastReceiver>,
        intentExtras: Map<String, Any> = mapOf(),
    ) {

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Create the Intent that will be sent to the broadcast receiver
        val alarmIntent = Intent(context, broadcastReceiver.java).apply {
            // If any extras are present, add them to the intent
            for ((key, value) in intentExtras) {
                // Values of any other type, such as Long, are silently left out of the Intent.
                when (value) {
                    is String -> this.putExtra(key, value)
                    is Int -> this.putExtra(key, value)
                    is Boolean -> this.putExtra(key, value)
                    is Float -> this.putExtra(key, value)
                    is Double -> this.putExtra(key, value)
                    is Bundle -> this.putExtra(key, value)
                }
            }
        }

        // FLAG_UPDATE_CURRENT makes the same receiver and requestCode reuse one PendingIntent with
        // the new extras, so a later call replaces the earlier alarm instead of adding one.
        val alarmIntentPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, mutabilityFlag.or(PendingIntent.FLAG_UPDATE_CURRENT))

        TLog.info("About to schedule an alarm to trigger at epoch millis: $triggerAtEpochMillis, using requestCode: $requestCode, for the broadcast receiver: $broadcastReceiver")

        if (exact) {
            // canScheduleExactAlarms exists only from API 31, so the version check must come first
            // to short-circuit on older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                // RTC_WAKEUP wakes the device; both fallbacks use RTC, which waits until the
                // device is next awake.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtEpochMillis,
                    alarmIntentPendingIntent
                )
            } else {
                TLog.warn("Attempted to schedule an exact alarm, but the permission was not granted")
                // Fall back to a non-exact alarm when exact alarms haven't been granted
                alarmManager.set(
                    AlarmManager.RTC,
                    triggerAtEpochMillis,
                    alarmIntentPendingIntent
                )
            }
        } else {
            alarmManager.set(
                AlarmManager.RTC,
                triggerAtEpochMillis,
                alarmIntentPendingIntent
            )
        }
    }

    /**
     * Cancels an alarm given the requestCode and broadcast receiver it was scheduled with
     *
     * @param requestCode A unique request code value to uniquely identify the alarm
     */
    fun cancelAlarm(
        context: Context = BrivaDorMobile.context,
        requestCode: Int = 0,
        mutabilityFlag: Int = PendingIntent.FLAG_IMMUTABLE,
        broadcastReceiver: KClass<out BroadcastReceiver>
    ) {
        TLog.info("About to cancel an alarm using requestCode: $requestCode, for the broadcast receiver: $broadcastReceiver")

        val alarmIntent = Intent(context, broadcastReceiver.java)
        // Cancelling needs a PendingIntent matching the scheduled one: same receiver and
        // requestCode. Extras do not take part in the match, so none are added.
        val alarmIntentPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, mutabilityFlag.or(PendingIntent.FLAG_UPDATE_CURRENT))

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        alarmManager.cancel(alarmIntentPendingIntent)
    }

}
