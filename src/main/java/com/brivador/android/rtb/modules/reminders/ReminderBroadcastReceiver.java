/*
 * Cancels a notification through NotificationHelper when a received broadcast carries a true
 * "dismissNotification" extra; any other broadcast does nothing.
 */
package com.brivador.android.rtb.modules.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivador.android.rtb.modules.notification.NotificationHelper;

public class ReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean dismissNotification = intent.getBooleanExtra("dismissNotification", false);
        if (dismissNotification) {
            // Without a "notificationId" extra the id defaults to 0 and is still passed on.
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationHelper.cancelNotification(notificationId);
        }
    }
}
