/*
 * Ends a manual break automatically once a timer runs out. setAlarm records the id of the break
 * timesheet and fires this receiver after the given number of seconds. When it fires, onReceive
 * ends the break only if that timesheet is still the active one and its jobcode is a manual break.
 * In every other case it just logs why nothing was done. setAlarm and cancelAlarm use request code
 * 0 for the same component, so setting a new alarm replaces the old one.
 */
package com.brivador.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBreakBroadcastReceiver extends BroadcastReceiver {

    public final String LOG_TAG = this.getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        TLog.debug(LOG_TAG, "Begin OnBreak End Alarm");
        if (extras != null && extras.containsKey("BrivaDorOnBreak")) {
            // The id is carried as a string, because setAlarm stores it with String.valueOf.
            int startingTimesheetId = Integer.parseInt(extras.getString("BrivaDorOnBreak"));
            try {
                String activeTimesheetString = dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId());
                // A null active timesheet means nothing is running, so there is no break to end.
                if (activeTimesheetString != null) {
                    JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                    // This id check keeps a stale alarm from an earlier break from ending a newer
                    // one.
                    if (startingTimesheetId == activeTimesheet.getInt("_id")) {
                        Integer activeJobcodeId = activeTimesheet.getInt("jobcode_id");
                        if (BrivaDorJobcode.isManualBreakJobcode(activeJobcodeId)) {
                            // The break is ended at the moment the alarm fires, using the current
                            // time.
                            dataHelper.endBreak(startingTimesheetId, true, new Date(), new AlertDialogHelper());
                        } else {
                            // the active timesheet is NOT a break
                            TLog.error(LOG_TAG, "OnBreak End Alarm - The active timesheet is not a break.");
                        }
                    } else {
                        // the timesheet ids don't match, so this must be an old alarm
                        TLog.error(LOG_TAG, "OnBreak End Alarm - Break timesheets ids' don't match. The alarm was set for another timesheet.");
                    }
                } else {
                    // the user is no longer on break
                    TLog.info(LOG_TAG, "OnBreak End Alarm - The user is no longer on break.");
                }
            } catch (JSONException jsonErr) {
                // A malformed active-timesheet JSON is only logged. The break is left running.
                TLog.error(LOG_TAG, "OnBreak End Alarm - stackTrace: \n" + Log.getStackTraceString(jsonErr));
            }
        }
        TLog.debug(LOG_TAG, "End OnBreak End Alarm");
    }

    /**
     * Any pending alarm is cancelled first, so only the latest break timer can fire. For example,
     * 600 seconds schedules the alarm for the current time plus 600000 ms.
     */
    public void setAlarm(Context context, Integer secondsTillStart, int startingTimesheetId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel any existing startBreak alarm
        cancelAlarm(context);

        // Set the alarm here.
        Intent intent = new Intent(context, OnBreakBroadcastReceiver.class);
        intent.putExtra("BrivaDorOnBreak", String.valueOf(startingTimesheetId));

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // postpones execution
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + (secondsTillStart * 1000), pi);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (secondsTillStart * 1000), 0, pi);
        }
        TLog.debug(LOG_TAG, "Set OnBreak End Alarm. Starting in " + String.valueOf(secondsTillStart) + " seconds.");
    }

    /**
     * The intent here has no extra but still matches the one set in setAlarm, because extras are
     * not part of intent matching. Matching needs only the same component and request code 0.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, OnBreakBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        TLog.debug(LOG_TAG, "Cancelled OnBreak End Alarm");
    }
}
