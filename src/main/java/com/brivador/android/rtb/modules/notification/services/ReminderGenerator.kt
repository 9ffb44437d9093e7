package com.brivador.android.rtb.modules.notification.services

import com.brivador.android.utils.AlarmService

/**
 * Schedules a notification alarm using AlarmService.
 */
object ReminderGenerator {
    /**
     * Generate alarms to send a notification using AlarmService.
     */
    fun generate() {
        // Fires 2000 ms after the call. For example, a call at time T rings at T + 2000.
        AlarmService.setAlarm(
            triggerAtEpochMillis = System.currentTimeMillis() + 2 * 1000, // 2 seconds
            exact = true,
            broadcastReceiver = ClockOutNotificationService::class
        )
    }
}
