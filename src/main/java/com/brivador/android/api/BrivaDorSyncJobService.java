/*
 * Runs one API sync each time the job dispatcher fires a job scheduled by BrivaDorSyncJob, then
 * reports the outcome and cleans up local data. onRunJob first rejects signed-out users and signs
 * out users inactive for too long. It then syncs down, syncs up only if sync-down returned status
 * "200", and uploads a pending profile photo. The resulting syncSuccessful flag decides the toast
 * text, whether cleanup and the refresh broadcast run, and the result code returned to the
 * dispatcher. The "_syncUpFailure_" preference is shared by onRunJob, postSyncUpFailureToBrivaDor
 * and BrivaDorSyncService so that a run of sync-up failures is reported once.
 */
package com.brivador.android.api;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.SimpleJobService;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is an implementation of the {@link SimpleJobService} interface in the Firebase
 * JobDispatcher scheduling library.  The synchronization with the API is run from its
 * onRunJob method.
 */
public class BrivaDorSyncJobService extends SimpleJobService {

    public final String LOG_TAG = this.getClass().getName();
    /**
     * Day limit passed to hasUserUsedAppInLastNNumberDays; a user whose last use is older than
     * this is signed out and the job ends without retry.
     */
    private static int MaxAllowableDaysInactiveAppUsage = 30;
    private BrivaDorDataHelper dataHelper = null;
    /**
     * Stays false unless the job extras carry "alertWhenSyncFinished"; as an instance field, a
     * value read by one job is kept for a later job on the same instance whose extras lack the
     * key.
     */
    protected Boolean alertWhenSyncFinishes = false;
    /**
     * Built in onCreate, which a service runs on its main thread, so the ToastRunnable and
     * RefreshRunnable posted from onRunJob run on that thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        dataHelper = new BrivaDorDataHelper(this);
    }

    /*
    When the job is started, we must return a status code indicating whether the work is done or
    needs to be completed by the system at a later date
     */
    @Override
    public int onRunJob(JobParameters jobParameters) {

        // Returning RESULT_FAIL_NORETRY tells the dispatcher not to reschedule this run; no sync
        // or cleanup happens.
        if (!dataHelper.isUserSignedIn()) {
            TLog.info(LOG_TAG, "Received sync request when user is not logged in, ignoring.");
            return RESULT_FAIL_NORETRY;
        }

        // Log out user if they haven't used the app in the last 30 days.
        if (!dataHelper.hasUserUsedAppInLastNNumberDays(MaxAllowableDaysInactiveAppUsage)) {
            // With the limit at 30 the reason reads "Has not used the application in more than 30
            // days".
            String reason = "Has not used the application in more than " + MaxAllowableDaysInactiveAppUsage +
                    " days";
            dataHelper.userSignOut(getApplicationContext(), reason, null);
            return RESULT_FAIL_NORETRY;
        }

        TLog.debug(LOG_TAG, "runnableTask:run started ################################################## SYNC START");
        Boolean syncSuccessful = true;
        Boolean finishSync = true;
        // Reads the extra put by BrivaDorSyncJob.createSyncJob; when it is absent the field keeps
        // whatever value it already had.
        if (jobParameters.getExtras().containsKey("alertWhenSyncFinished")) {
            this.alertWhenSyncFinishes = jobParameters.getExtras().getBoolean("alertWhenSyncFinished");
        }

        try
        {
            BrivaDorAPISyncEngine brivaDorAPISyncEngine;
            // A fresh engine is built for every run with an empty string map; ending the sync goes
            // through the static BrivaDorAPISyncEngine.finished(), not through this object.
            brivaDorAPISyncEngine = new BrivaDorAPISyncEngine(getApplicationContext(), new HashMap<String, String>());
            JSONObject results = brivaDorAPISyncEngine.syncDown();
            TLog.debug(LOG_TAG, "syncDown results: " + results.toString());
            // Success needs a "status_code" key whose string value is exactly "200"; a missing key
            // or any other code, such as "500", fails the run and skips sync-up entirely.
            if (!results.has("status_code") || !results.getString("status_code").equals("200"))
            {
                syncSuccessful = false;
            }
            else
            {
                // Runs only after a successful sync-down and before sync-up.
                BrivaDorLocationHelper.checkLocationServicesAccess(getApplicationContext());

                results = brivaDorAPISyncEngine.syncUp();
                TLog.debug(LOG_TAG, "syncUp results: " + results.toString());
                if (!results.has("status_code") || !results.getString("status_code").equals("200"))
                {
                    syncSuccessful = false;
                    
                    // Only a failed response carrying "report_error" sends a report; other sync-up
                    // failures just mark the run failed.
                    if (results.has("report_error")){
                        postSyncUpFailureToBrivaDor();
                    }
                }
                else
                {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Clearing the flag means the next sync-up failure is reported again. Together
                    // with postSyncUpFailureToBrivaDor, this sends at most one report per run of
                    // consecutive failures.
                    preferences.edit().putBoolean("_syncUpFailure_", false).commit();
                }
            }

            // Checked after both sync steps whether or not they succeeded, but skipped if either
            // of them threw.
            if (BrivaDorUser.getCurrentUserHasUnsyncronizedProfilePhotoImage())
            {
                brivaDorAPISyncEngine.syncUpCurrentUserProfileImage();
            }
        }
        catch (BrivaDorSyncEngineException ex) {
            TLog.error(LOG_TAG, "Problem with sync: " + ex.getMessage());
            syncSuccessful = false;
            // don't call finished if a sync is already in progress
            if (ex.getReasonLabel().equals("SyncAlreadyInProgress"))
            {
                // Leaving finishSync false keeps the finally block from calling finished() for a
                // sync that this run did not start.
                finishSync = false;
            }
        }
        catch (Exception ex) {
            // Any other exception fails the run, yet finishSync stays true, so finished() still
            // runs in the finally block.
            syncSuccessful = false;
            TLog.debug(LOG_TAG, "Problem with sync: " + ex.getMessage());
            TLog.error(LOG_TAG, "BrivaDorSyncService - runnableTask - stackTrace: \n" + Log.getStackTraceString(ex));
        }
        finally {
            if (finishSync) {
                BrivaDorAPISyncEngine.finished();
            }
        }

        // The toast is posted to mHandler rather than shown here, so it is made on the handler's
        // thread.
        if (this.alertWhenSyncFinishes) {
            TLog.info(LOG_TAG, "Posting toast alert. Sync finished with status = " + (syncSuccessful ? "Sync Finished" : "Sync Failed"));

            if(syncSuccessful){
                mHandler.post(new ToastRunnable("Sync Finished"));
            } else {
                mHandler.post(new ToastRunnable("Sync Failed"));
            }
        }

        // The service is asked to stop before cleanup; the cleanup below still runs to the end of
        // this method.
        stopSelf();

        TLog.debug(LOG_TAG, "runnableTask:run finished *********************************************************** SYNC DONE");

        // Cleanup functions to run after sync is done
        if (syncSuccessful) {

            TLog.info(LOG_TAG,"************************* START: Database Cleanup *************************");

            // Runs only when sync-down and sync-up both returned "200" and nothing threw.
            dataHelper.cleanUpDatabase();
            dataHelper.cleanUpReminders();
            dataHelper.cleanUpGhostScheduleEvents();

            BrivaDorNotification.cleanUpNotifications(BrivaDorMobile.getContext());

            TLog.info(LOG_TAG,"************************ END: Database Cleanup ***************************");

            // Crew data is removed only for users who can neither manage nor approve all
            // timesheets.
            if (!dataHelper.canManageAllTimesheets() &&
                    !dataHelper.canApproveAllTimesheets()) {
                TLog.info(LOG_TAG,"************************* START: Crew Database Cleanup *************************");

                dataHelper.cleanUpCrewInformation();

                TLog.info(LOG_TAG,"************************* END: Crew Database Cleanup *************************");
            }

            TLog.info(LOG_TAG,"************************* START: Unmapped Locations Cleanup *************************");

            // The returned flag only chooses the log message; a false result does not change the
            // job result.
            boolean removedUnmappedLocations = BrivaDorLocation.discardLocationsWithNoMapping();
            TLog.info(LOG_TAG,(removedUnmappedLocations ? "Successfully removed unmapped locations!" : "Could not remove unmapped locations."));
            TLog.info(LOG_TAG,"************************* END: Unmapped Locations Cleanup *************************");

            // send successful broadcast to UI
            mHandler.post(new RefreshRunnable(syncSuccessful));
        }

        // Every failure, whether from a sync status, an exception or SyncAlreadyInProgress,
        // returns RESULT_FAIL_NORETRY, so the dispatcher does not retry this run.
        return syncSuccessful ? RESULT_SUCCESS : RESULT_FAIL_NORETRY;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        TLog.info(LOG_TAG, "Cancelling repeating sync job");
        // Only logs; the return value comes from SimpleJobService.
        return super.onStopJob(job);
    }

    /**
     * Sends an automatic upload labelled "__SYNC_UP_FAILURE__" unless "_syncUpFailure_" is already
     * true. The flag is set only when the upload listener receives true, so a failed or false
     * upload leaves the next sync-up failure free to try again; a successful sync-up clears it in
     * onRunJob.
     */
    private void postSyncUpFailureToBrivaDor() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean syncUpFailutePreviouslyRecorded = preferences.getBoolean("_syncUpFailure_", false);

        if (!syncUpFailutePreviouslyRecorded) {

            dataHelper.postAutomaticUploadToBrivaDor(getApplicationContext(), "__SYNC_UP_FAILURE__",
                    "__SYNC_UP_FAILURE__", new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            if (response) {
                                preferences.edit().putBoolean("_syncUpFailure_", true).commit();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Carries fixed text to a Toast that is shown when mHandler runs it.
     */
    private class ToastRunnable implements Runnable
    {
        String mText;

        public ToastRunnable(String text){
            mText = text;
        }

        @Override
        public void run(){
            Toast.makeText(getApplicationContext(), mText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the UI a sync finished and rearms notifications; it is posted only after a successful
     * sync and cleanup, so mSuccess is true whenever it runs.
     */
    private class RefreshRunnable implements Runnable
    {
        boolean mSuccess;

        public RefreshRunnable(boolean success){
            mSuccess = success;
        }

        @Override
        public void run()
        {
            Intent intent = new Intent();
            // Sent through LocalBroadcastManager, so only receivers registered inside this app for
            // "sync_complete" get it.
            intent.setAction("sync_complete");
            intent.putExtra("success", mSuccess);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Seconds to the next full minute: at second 45 this gives 15, and at second 0 it
            // gives 60 rather than 0.
            int seconds = 60 - Calendar.getInstance().get(Calendar.SECOND);
            NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver();
            notificationReceiver.setAlarm(getApplicationContext(), seconds, true);
        }
    }
}
