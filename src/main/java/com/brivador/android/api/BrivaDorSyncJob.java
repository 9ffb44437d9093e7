package com.brivador.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;

public class BrivaDorSyncJob {

    public final String LOG_TAG = this.getClass().getName();
    Context context;
    FirebaseJobDispatcher jobDispatcher;
    private static String REPEATING_SYNC_JOB = "BrivaDor_Repeating_Sync_Job";
    /**
     * Default window for the repeating sync: it runs no sooner than 600 s and no later than 900 s
     * (10 to 15 minutes) after it is scheduled.
     */
    public static Integer SECONDS_IN_BETWEEN_SYNCS_WINDOW_START = 600;
    public static Integer SECONDS_IN_BETWEEN_SYNCS_WINDOW_END = 900;

    public BrivaDorSyncJob(Context context) {
        // Create a new dispatcher using the Google Play driver.
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        this.context = context;
    }

    /**
     *
     * @param windowStartSeconds earliest number of seconds before the sync runs
     * @param windowEndSeconds latest number of seconds before the sync runs
     * @param alertWhenSyncFinished whether or not to notify the front end of the outcome
     *                              of this synchronization
     */
    public void createRepeatingSyncJob(Integer windowStartSeconds, Integer windowEndSeconds, Boolean alertWhenSyncFinished){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        // Support users get no repeating job, and any scheduled one is cancelled. Only forceSync
        // syncs for them.
        if (dataHelper.isSupportUser()) {
            TLog.info(LOG_TAG, "Not starting sync alarm. Support user is logged in and we only want to sync on a force sync");
            jobDispatcher.cancel(REPEATING_SYNC_JOB);
        } else {
            createSyncJob(REPEATING_SYNC_JOB, windowStartSeconds, windowEndSeconds, true, alertWhenSyncFinished);
        }
    }

    /**
     * Cancels any repeating sync service alarms.
     */
    public void cancelRepeatingSyncJob(){
        TLog.info(LOG_TAG, "Canceling sync job");
        jobDispatcher.cancel(REPEATING_SYNC_JOB);
    }

    public void forceSync(Boolean alertWhenSyncFinished){
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        if (!dataHelper.isUnitTesting()) {
            Intent sync = new Intent(context, BrivaDorSyncService.class);
            // This extra key is "alertWhenSyncFinishes", which BrivaDorSyncService reads. The job
            // path uses "alertWhenSyncFinished", so the two keys must not be swapped.
            sync.putExtra("alertWhenSyncFinishes", alertWhenSyncFinished);
            context.startService(sync);
        }
    }

    private void createSyncJob(String tag, Integer windowStartSeconds, Integer windowEndSeconds,
                               Boolean repeating, Boolean alertWhenSyncFinished) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        // Under unit tests no job is scheduled at all.
        if (!dataHelper.isUnitTesting()) {

            Bundle extras = new Bundle();
            extras.putBoolean("alertWhenSyncFinished", alertWhenSyncFinished);

            TLog.debug(LOG_TAG, "Set alarm. Starting between " + windowStartSeconds +
                    " seconds and " + windowEndSeconds +  " seconds. Repeating: " + repeating);
            Job.Builder job = jobDispatcher.newJobBuilder()
                    .setTag(tag)
                    .setRecurring(repeating)
                    .setLifetime(Lifetime.FOREVER)
                    .setService(BrivaDorSyncJobService.class)
                    .setTrigger(Trigger.executionWindow(windowStartSeconds, windowEndSeconds))
                    .setReplaceCurrent(false)
                    .setExtras(extras);

            job.addConstraint(2);

            // mustSchedule throws if the dispatcher cannot schedule the job, rather than returning
            // a result code.
            jobDispatcher.mustSchedule(job.build());
        }
    }
}
