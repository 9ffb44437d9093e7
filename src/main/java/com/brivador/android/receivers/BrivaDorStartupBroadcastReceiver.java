/*
 * When the device restarts, as its log line states, this receiver restores background work, but
 * only if an access token is stored. It schedules the repeating sync job right away and then
 * starts location services through the main-thread handler ten seconds later.
 */
package com.brivador.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.location.BrivaDorLocationManager;

public class BrivaDorStartupBroadcastReceiver extends BroadcastReceiver {

    public final String LOG_TAG = this.getClass().getName();
    BrivaDorDataHelper dataHelper;
    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.debug(LOG_TAG, "onReceive: phone rebooted -> start alarms and listeners");
        dataHelper = new BrivaDorDataHelper(context);

        String token = dataHelper.getAccessToken();
        // only set if we have a token
        if (token != null) {
            // The sync window bounds come from the job's shared constants, so boot scheduling uses
            // the same timing as the rest of the app.
            new BrivaDorSyncJob(context).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
            // onReceive runs on the main thread, so this handler posts to the main looper. The
            // 10000 ms delay means location services start ten seconds after this method has
            // returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //reset location update service
                    BrivaDorLocationManager.startLocationServices(false);
                }
            }, 10000);
        }
    }
}
