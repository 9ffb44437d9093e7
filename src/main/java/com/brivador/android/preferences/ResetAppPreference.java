/*
 * Resets the app from a settings dialog. When the dialog opens it warns about data loss, and the
 * warning changes if unsynced items exist. On confirmation it stops all scheduled and running
 * background work, then removes the stored user and token preferences, clears the local tables and
 * the cache-engine files, and returns the user to the login screen in a fresh task. The one data
 * helper made in the constructor serves both the warning check and the table wipe.
 */
package com.brivador.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.api.BrivaDorSyncService;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.LoginActivity;
import com.brivador.android.location.BrivaDorLocationChangedReceiver;
import com.brivador.android.location.BrivaDorLocationChangedService;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.NotificationHelper;

public class ResetAppPreference extends DialogPreference {

    public final String LOG_TAG = this.getClass().getName();
    private Context context;
    /**
     * Created once per preference and used both to check for unsynced items and to wipe the tables
     * on reset.
     */
    BrivaDorDataHelper dataHelper;

    public ResetAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    /**
     * The second setMessage replaces the first, so with unsynced items the user sees only the
     * unsaved-changes warning. The superclass is called after the message is set.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setMessage("Are you sure you want to reset this app? We'll remove all of your data and you'll need to sign in again to retrieve it");
        if (dataHelper.unsyncedItems()) {
            builder.setMessage("Are you sure you want to reset this app? This will potentially result in unsaved changes to your data");
        }
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Runs only on a positive result. The sync job, both alarms and both services are stopped
     * before any preference or table is touched, and the login screen is started last, after the
     * reset.
     */
    @Override
    protected void onDialogClosed(boolean postiveResult) {
        if (postiveResult) {

            // cancel sync service and alarms
            BrivaDorSyncJob syncJob = new BrivaDorSyncJob(context);
            syncJob.cancelRepeatingSyncJob();

            // cancel any existing alarms for LocationChange/notification updates
            BrivaDorLocationChangedReceiver.cancelAlarm(this.context);
            NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
            receiver.cancelAlarm(context);

            // stop sync and location services
            Intent syncServiceIntent = new Intent(context, BrivaDorSyncService.class);
            context.stopService(syncServiceIntent);
            Intent locIntent = new Intent(context, BrivaDorLocationChangedService.class);
            context.stopService(locIntent);

            // Clear prefs
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove("current_user");
            editor.remove("apiToken");
            // commit() writes synchronously, so the user and token keys are already gone when the
            // login activity starts.
            editor.commit();

            // Clear all tables
            this.dataHelper.userResetApp();

            // Clear cache-engine caches
            CacheEngine.shared.deleteCache(new CacheEngine.DeleteCacheListener() {
                // The listener only logs how many files were removed. None of the later reset
                // steps uses this count.
                @Override
                public void onDeleteCompletionHandler(int filesDeleted) {
                    TLog.info(LOG_TAG, "Cache-engine deleteCache complete:  " + String.valueOf(filesDeleted) + " files were removed.");
                }
            });

            // Update the on-the-clock notification to the off-the-clock state
            NotificationHelper.updateOnTheClockStateNotification(this.context, false, this.dataHelper.getTaskTotalActionBarString(BrivaDorUser.getLoggedInUserId()));

            // sign out user
            Intent loginActivity = new Intent(this.context, LoginActivity.class);
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity. CLEAR_TASK drops the existing task, so the back button cannot return to
            // the reset settings.
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(loginActivity);
        }
    }
}
