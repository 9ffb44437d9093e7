/*
 * Handles a reminder notification action. If the intent's dismissNotification flag is true, it
 * cancels the notification with the given id, which defaults to 0. Otherwise it does nothing.
 */
package com.brivador.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivador.android.utils.NotificationHelper;

public class ReminderBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean dismissNotification = intent.getBooleanExtra("dismissNotification", false);
        if (dismissNotification) {
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationHelper.cancelNotification(notificationId);
        }
    }
}
