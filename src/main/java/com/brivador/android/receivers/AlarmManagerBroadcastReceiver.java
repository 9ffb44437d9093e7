package com.brivador.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.brivador.android.api.BrivaDorSyncService;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Date;

/**
 * Handles two kinds of broadcast: a Wi-Fi connectivity change, and this class's own alarm, which
 * carries the "BrivaDorSync" marker extra. Either one starts BrivaDorSyncService.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    public final String LOG_TAG = getClass().getName();
    BrivaDorDataHelper dataHelper;

    /**
     * All three values are in seconds.
     */
    public static Integer SECONDS_TO_SYNC_AFTER_ACTION = 30;
    public static Integer SECONDS_IN_BETWEEN_SYNCS_WIFI = 300;
    public static Integer SECONDS_IN_BETWEEN_SYNCS = 600;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        dataHelper = new BrivaDorDataHelper(context);
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

        // Without an access token there is nothing to sync, so both paths are skipped.
        if (dataHelper.getAccessToken() == null) {
            return;
        }

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
            //only force sync when we connect to wifi if enough time has passed since the last wifi sync
            if (DateTimeHelper.getSecondsBetweenDates(dataHelper.getLastWifiSyncDate(), new Date()) > SECONDS_IN_BETWEEN_SYNCS_WIFI) {
                TLog.debug(LOG_TAG, "Broadcast event was from a WIFI connectivity action");
                Intent startSyncIntent = new Intent(context, BrivaDorSyncService.class);
                startSyncIntent.putExtra("alertWhenSyncFinishes", false);
                context.startService(startSyncIntent);
                // The date is stamped only after the service starts, so a skipped event leaves it
                // unchanged.
                dataHelper.setLastWifiSyncDate(new Date());
            }
        } else if (b == null || !b.containsKey("BrivaDorSync") || !b.getString("BrivaDorSync").equals("syncMeUpScotty")) {
            return;
        } else {
            // Nonzero only for setExact alarms. Those fire once, so the receiver has to reschedule
            // them itself.
            int repeatAlarmAfterSeconds = b.getInt("scheduleRepeatingAlarm", 0);
            TLog.debug(LOG_TAG, "Calling background sync");
            try {
                Intent startSyncIntent = new Intent(context, BrivaDorSyncService.class);
                startSyncIntent.putExtra("alertWhenSyncFinishes", b.getBoolean("alertWhenSyncFinishes"));
                try {
                    context.startService(startSyncIntent);
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "Problem with sync: " + e.getMessage());
                    TLog.error(LOG_TAG, "AlarmManagerBroadcaseReceiver - onReceive - stackTrace: \n" + Log.getStackTraceString(e));
                }

                if (repeatAlarmAfterSeconds > 0) {
                    // The reschedule goes through setAlarm with exact off, so it becomes a
                    // setRepeating alarm. It is now subject to the support-user check, and later
                    // syncs carry alertWhenSyncFinishes = false. Example: force sync (30, 600)
                    // fires at +30 s, then repeats every 600 s from +630 s.
                    setAlarm(context, repeatAlarmAfterSeconds, repeatAlarmAfterSeconds, false);
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Problem with sync: " + e.getMessage());
                TLog.error(LOG_TAG, "AlarmManagerBroadcaseReceiver - onReceive - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Sets up alarms to call onReceive
     *
     * @param context                Context of caller
     * @param secondsTillStart       Seconds till receivers START receiving
     * @param everyXSeconds          Seconds between repeating alarms, set to 0 if you don't want it to repeat
     * @param useSetExactIfAvailable If true, will setExact if API version >= 19
     */
    public void setAlarm(Context context, Integer secondsTillStart, Integer everyXSeconds, Boolean useSetExactIfAvailable) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

        // A support user gets no periodic alarm, and any pending one is cancelled.
        if (dataHelper.isSupportUser()) {
            //do not sync for a support user
            TLog.info(LOG_TAG, "Not starting sync alarm. Support user is logged in and we only want to sync on a force sync");
            cancelAlarm(context);
            return;
        }

        setAlarmInternal(context, secondsTillStart, everyXSeconds, useSetExactIfAvailable, false);
    }

    /**
     * Sets up alarms to call onReceive regardless of support user since we are force syncing when clocking in/out
     *
     * @param context                    Context of caller
     * @param secondsTillStart           Seconds till receivers START receiving
     * @param everyXSeconds              Seconds between repeating alarms, set to 0 if you don't want it to repeat
     * @param alertWhenSyncFinishes      If true, will set up show pop up on sync completion
     */
    public void setAlarmForForceSync(Context context, Integer secondsTillStart, Integer everyXSeconds, Boolean alertWhenSyncFinishes) {
        // Always exact where available, and skips the support-user check.
        setAlarmInternal(context, secondsTillStart, everyXSeconds, true, alertWhenSyncFinishes);
    }

    /**
     * Internal function for setting up the alarm
     */
    private void setAlarmInternal(Context context, Integer secondsTillStart, Integer everyXSeconds, Boolean useSetExactIfAvailable, Boolean alertWhenSyncFinishes) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Clears any pending alarm so only one is ever scheduled.
        cancelAlarm(context);

        Intent in = new Intent(context, AlarmManagerBroadcastReceiver.class);
        in.putExtra("BrivaDorSync", "syncMeUpScotty");
        in.putExtra("alertWhenSyncFinishes", (boolean) alertWhenSyncFinishes);
        // Defaults to 0 so the setRepeating path never reschedules itself, since the OS already
        // repeats it.
        in.putExtra("scheduleRepeatingAlarm", 0);

        // From API 19, setRepeating is inexact. setExact fires once, and the repeat interval
        // travels in the extra.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && useSetExactIfAvailable) {
            if (everyXSeconds > 0) {
                in.putExtra("scheduleRepeatingAlarm", everyXSeconds.intValue());
            }
            // secondsTillStart * 1000 is int arithmetic, so it must stay below 2,147,484 seconds
            // to avoid overflow.
            am.setExact(AlarmManager.RTC, System.currentTimeMillis() + (secondsTillStart * 1000), PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT));
        } else {
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (secondsTillStart * 1000), everyXSeconds * 1000, PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        TLog.debug(LOG_TAG, "Set alarm. Starting in " + String.valueOf(secondsTillStart) + " seconds, and repeating every " + String.valueOf(everyXSeconds) + " seconds after that.");
    }

    /**
     * Cancels any alarm which calls onReceive
     *
     * @param context Context of caller
     */
    public void cancelAlarm(Context context) {
        Intent onReceive = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // Request code 0 and the same component must match setAlarmInternal. Extras are ignored
        // when matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, onReceive, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        TLog.debug(LOG_TAG, "Canceled alarm");
    }
}
