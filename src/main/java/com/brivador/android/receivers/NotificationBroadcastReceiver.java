/*
 * Keeps the ongoing clock-state notification current. Each broadcast sets the notification to
 * on-break, on-the-clock or off-the-clock and then decides whether to schedule the next refresh.
 * The refresh is always scheduled with setAlarm and always removed with cancelAlarm, and the two
 * are matched through the same component and request code 401. While the user stays on the clock,
 * the refresh keeps going: a repeating alarm is used before KitKat, and a one-shot exact alarm is
 * re-armed on each broadcast from KitKat on.
 */
package com.brivador.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.NotificationHelper;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * This is the repeat interval of the pre-KitKat alarm. For example, 60 gives 60000 ms between
     * repeats.
     */
    public static int SECONDS_IN_BETWEEN_NOTIFICATION_REFRESH = 60;
    public final String LOG_TAG = this.getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Delay before the next one-shot refresh, so each re-armed alarm fires about a minute
        // later.
        int notificationTimer = 60;

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        int userId = BrivaDorUser.getLoggedInUserId();
        // On a break takes precedence over on the clock. Off the clock still refreshes the
        // notification, passing false.
        if (dataHelper.isUserOnTheClock(userId)) {
            if (dataHelper.isUserOnBreak(userId)) {
                NotificationHelper.updateOnBreakNotification(context, dataHelper.getBreakNameForActiveTimesheet(userId));
            } else {
                NotificationHelper.updateOnTheClockStateNotification(context, true, dataHelper.getTaskTotalActionBarString(userId));
            }
        } else {
            NotificationHelper.updateOnTheClockStateNotification(context, false, dataHelper.getTaskTotalActionBarString(userId));
        }

        // The on-the-clock state is checked again to decide whether to re-arm. With the
        // NotificationRefresh extra, a new alarm is set only when its value is "dirtyRefresh".
        // Without the extra, one is set only from KitKat on, because older versions already have
        // the repeating alarm. A null intent always re-arms.
        if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
            if (intent != null) {
                if (intent.hasExtra("NotificationRefresh")) {
                    if (intent.getExtras().getString("NotificationRefresh").equals("dirtyRefresh")) {
                        setAlarm(context, notificationTimer, false);
                    }
                } else {
                    // start timer again
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setAlarm(context, notificationTimer, false);
                    }
                }
            } else {
                setAlarm(context, notificationTimer, false);
            }
        } else {
            //if user is no longer clocked in don't set the alarm
            cancelAlarm(context);
        }
    }

    /**
     * Any previous alarm is cancelled before a new one is set, so at most one refresh is pending.
     * For example, secondsToRefresh 60 schedules the alarm for the current time plus 60000 ms.
     * After scheduling, the notification is refreshed immediately with the same three-way state
     * check as onReceive.
     */
    public void setAlarm(Context context, int secondsToRefresh, boolean dirtyRefresh) {
        // cancel any existing notification alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        cancelAlarm(context);


        // Set the alarm here.
        Intent i = new Intent(context, NotificationBroadcastReceiver.class);

        // if this was a dirty refresh - next alarm needs to be set properly
        if (dirtyRefresh) {
            i.putExtra("NotificationRefresh", "dirtyRefresh");
        }

        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this request code, so the
        // new extras take effect.
        PendingIntent pi = PendingIntent.getBroadcast(context, 401, i, PendingIntent.FLAG_CANCEL_CURRENT);
        //postpones execution
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // before KitKat a repeating alarm is used; newer versions get an exact one-shot alarm re-set in onReceive
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (secondsToRefresh * 1000), (SECONDS_IN_BETWEEN_NOTIFICATION_REFRESH * 1000), pi);
        } else {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + (secondsToRefresh * 1000), pi);
        }
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        int userId = BrivaDorUser.getLoggedInUserId();
        if (dataHelper.isUserOnTheClock(userId)) {
            if (dataHelper.isUserOnBreak(userId)) {
                NotificationHelper.updateOnBreakNotification(context, dataHelper.getBreakNameForActiveTimesheet(userId));
            } else {
                NotificationHelper.updateOnTheClockStateNotification(context, true, dataHelper.getTaskTotalActionBarString(userId));
            }
        } else {
            NotificationHelper.updateOnTheClockStateNotification(context, false, dataHelper.getTaskTotalActionBarString(userId));
        }
    }

    /**
     * Builds the same component and request code as setAlarm, which lets AlarmManager match and
     * remove that alarm.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 401, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
