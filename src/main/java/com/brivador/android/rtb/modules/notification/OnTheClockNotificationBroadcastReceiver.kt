/*
 * Keeps the ongoing "on the clock" or "on break" notification current for the logged-in user.
 * startMonitoring refreshes the notification at once. If the user is on the clock, it also
 * registers a single receiver for the system's per-minute time tick and keeps it in a companion
 * field. Each tick runs onReceive, which clears everything if the user has signed out and
 * otherwise refreshes the notification for the current break state. It then calls startMonitoring
 * or stopMonitoring to match the clock state. stopMonitoring unregisters the stored receiver and
 * clears the field.
 */
package com.brivador.android.rtb.modules.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper

class OnTheClockNotificationBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * This is the one registered instance. It is non-null only while tick updates are active.
         */
        private var broadcastReceiver: OnTheClockNotificationBroadcastReceiver? = null

        /**
         * Starts monitoring time ticks (every 60 seconds) to know when to update the "On the clock" notification
         */
        fun startMonitoring() {
            // This guard stops the startMonitoring call that onReceive makes on every tick from
            // registering a duplicate receiver.
            if (broadcastReceiver != null) { return } // Already monitoring.

            val context = BrivaDorMobile.getContext()
            val mobileDataAccess = BrivaDorDataHelper(context)
            val loggedInUserId = UserService.getLoggedInUserId()

            if (BrivaDorTimesheet.isUserOnTheClock(loggedInUserId)) {
                // The break check comes first because a user on break is still on the clock, and
                // the break notification shows the break's name.
                if (mobileDataAccess.isUserOnBreak(loggedInUserId)) {
                    val breakName = mobileDataAccess.getBreakNameForActiveTimesheet(loggedInUserId)

                    NotificationHelper.updateOnBreakNotification(
                        context,
                        breakName
                    )
                } else {
                    NotificationHelper.updateOnTheClockStateNotification(context)
                }

                // This is necessary for updating the "On the clock" notification every minute.
                val intentFilter = IntentFilter()
                intentFilter.addAction(Intent.ACTION_TIME_TICK)
                val newBroadcastReceiver = OnTheClockNotificationBroadcastReceiver()

                // Registration goes through the application context, the same context that
                // stopMonitoring unregisters with.
                BrivaDorMobile.getContext().registerReceiverWithApiCheck(newBroadcastReceiver, intentFilter)

                broadcastReceiver = newBroadcastReceiver
            } else {
                // Off the clock, the same helper is still called, but no receiver is registered,
                // so the field stays null.
                NotificationHelper.updateOnTheClockStateNotification(context)
            }
        }

        fun stopMonitoring() {
            val unwrappedBroadcastReceiver = broadcastReceiver ?: return

            BrivaDorMobile.getContext().unregisterReceiver(unwrappedBroadcastReceiver)
            // The field is cleared so that a later startMonitoring can register again.
            broadcastReceiver = null
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val mobileDataAccess = BrivaDorDataHelper(context)
        val isUserSignedIn = mobileDataAccess.isUserSignedIn()

        if (!isUserSignedIn) {
            // After sign-out, all notifications are removed and ticks stop, so no state from the
            // previous user is refreshed.
            NotificationHelper.cancelAllNotifications()
            stopMonitoring()

            return
        }

        val loggedInUserId = UserService.getLoggedInUserId()

        if (BrivaDorTimesheet.isUserOnTheClock(loggedInUserId)) {
            if (mobileDataAccess.isUserOnBreak(loggedInUserId)) {
                val breakName = mobileDataAccess.getBreakNameForActiveTimesheet(loggedInUserId)

                NotificationHelper.updateOnBreakNotification(
                    context,
                    breakName
                )
            } else {
                NotificationHelper.updateOnTheClockStateNotification(context)
            }
        } else {
            NotificationHelper.updateOnTheClockStateNotification(context)
        }

        // The clock state is read again after the refresh. If the user has clocked out, ticks
        // stop; if they are still on the clock, startMonitoring returns early.
        if (BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
            startMonitoring()
        } else {
            stopMonitoring()
        }
    }
}
