/*
 * Receives location broadcasts and decides whether to start BrivaDorLocationChangedService for
 * them. Each broadcast is first checked against the location engine v2 beta gate; with the gate
 * on, the periodic alarm is cancelled and nothing else happens. Otherwise it needs an access
 * token, a true result from BrivaDorLocationHelper.processLocationUpdate and no incompatible
 * settings before the service is started with the broadcast's action. The static setAlarm and
 * cancelAlarm manage one repeating "periodic_update" alarm aimed at this receiver, and share the
 * static alarmSet flag.
 */
package com.brivador.android.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorSetting;

/**
 * Handles periodic and forced location broadcasts and starts BrivaDorLocationChangedService when an
 * update should be gathered.
 */
public class BrivaDorLocationChangedReceiver extends BroadcastReceiver {
    /**
     * Assigned by the constructor from the runtime class name, so static methods log with whatever
     * value the last constructed instance set.
     */
    protected static String LOG_TAG;
    /**
     * Process-local record that setAlarm ran without a later cancelAlarm; it starts false in each
     * new process.
     */
    private static boolean alarmSet = false;

    public BrivaDorLocationChangedReceiver() {
        LOG_TAG = this.getClass().getName() + ":LOCATION:";
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When the location engine v2 gate is on, stop the periodic alarm instead of handling the update
        new BrivaDorDataHelper(BrivaDorMobile.getContext());
        // Only the exact value "1" enables the gate; any other value runs the update path below.
        String featureFlag = BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0");
        if(featureFlag.equals("1")) {
            cancelAlarm(context);
        } else {
            BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(context);
            // Without a stored access token the broadcast is dropped before any logging or service
            // start.
            if (brivaDorDataHelper.getAccessToken() == null) {
                return;
            }
            debugIntent(intent, LOG_TAG);

            // The service is started only when this returns true.
            if (BrivaDorLocationHelper.processLocationUpdate(LOG_TAG, context,intent)) {
                String failedSettings = brivaDorDataHelper.incompatibleSettings();
                // An empty string means no setting blocks location gathering; otherwise it lists
                // the failing settings for the log.
                if (failedSettings.isEmpty()) {
                    TLog.info(LOG_TAG, "Starting location listener");
                    Intent locationServiceIntent = new Intent(context,BrivaDorLocationChangedService.class);
                    // Copies the incoming action, such as "periodic_update", onto the service
                    // intent so the service receives the same trigger.
                    locationServiceIntent.setAction(intent.getAction());
                    context.startService(locationServiceIntent);
                } else {
                    TLog.debug(LOG_TAG, "User has incompatible settings. No location data with be gathered: " + failedSettings);
                }
            }
        }
    }

    /*
     * Helper functions
     */

    private void debugIntent(Intent intent, String LogTag) {
        TLog.debug(LogTag, "action: " + intent.getAction());
        TLog.debug(LogTag, "component: " + intent.getComponent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key: extras.keySet()) {
                TLog.debug(LogTag, "key [" + key + "]: " + extras.get(key));
            }
        } else {
            TLog.debug(LogTag, "no extras");
        }
    }

    /**
     * Seconds are turned into milliseconds; for example 30 and 300 give a first broadcast 30000 ms
     * from now and then one every 300000 ms. The Integer arguments are unboxed, so null values
     * throw.
     */
    public static void setAlarm(Context context, Integer startInXSeconds, Integer andEveryThereafterInXSeconds, Boolean scalable) {
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier alarm first so at most one periodic alarm stays registered.
        BrivaDorLocationChangedReceiver.cancelAlarm(context);
        Intent intent = new Intent(context, BrivaDorLocationChangedReceiver.class);
        intent.setAction("periodic_update");
        // Request code 0 and the "periodic_update" action must match cancelAlarm's intent, or the
        // cancel cannot find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The inexact form lets the system batch deliveries; the exact form keeps the given
        // interval. AlarmManager.RTC does not wake a sleeping device.
        if (scalable) {
            alarmManager.setInexactRepeating(AlarmManager.RTC,System.currentTimeMillis() + (startInXSeconds * 1000),(andEveryThereafterInXSeconds * 1000), pi);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC,System.currentTimeMillis() + (startInXSeconds * 1000),(andEveryThereafterInXSeconds * 1000), pi);
        }
        alarmSet = true;
        TLog.debug(LOG_TAG, "Set alarm. Starting in " + startInXSeconds + " seconds, and repeating every " + andEveryThereafterInXSeconds + " seconds after that.");
    }

    /**
     * Cancelling only works if this PendingIntent matches the one from setAlarm: same component,
     * "periodic_update" action and request code 0. When alarmSet is false and no matching
     * PendingIntent exists, nothing is cancelled.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, BrivaDorLocationChangedReceiver.class);
        intent.setAction("periodic_update");
        // The FLAG_NO_CREATE lookup finds a registered alarm even when alarmSet was reset by a new
        // process.
        if( !alarmSet && PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            return;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        alarmSet = false;
        TLog.debug(LOG_TAG, "Canceled alarm");
    }

    /**
     * Sends a broadcast with only the "force_update" action and no component, so it reaches
     * receivers registered for that action.
     */
    public static void forceLocationUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction("force_update");
        context.sendBroadcast(intent);
    }

}
