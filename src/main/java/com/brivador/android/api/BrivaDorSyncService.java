/*
 * Runs a sync on request from an Intent, as BrivaDorSyncJob.forceSync sends, on a thread this
 * service creates itself. onStartCommand checks sign-in, reads the "alertWhenSyncFinishes" extra,
 * builds mHandler and starts runnableTask unless instanceMarker already holds a start time.
 * runnableTask syncs down, syncs up only after status "200", uploads a pending profile photo and
 * ends the engine sync. When the sync succeeded it then runs database cleanup and posts a refresh
 * broadcast through mHandler. The "_syncUpFailure_" preference, also used by
 * BrivaDorSyncJobService, lets postSyncUpFailureToFabric report a run of sync-up failures only
 * once.
 */
package com.brivador.android.api;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.network.ReportAProblemRequest;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This service runs a sync on a background thread each time it is started,
 * ignoring requests while a sync is already running.
 */
public class BrivaDorSyncService extends Service {

    public final String LOG_TAG = this.getClass().getName();
    private BrivaDorDataHelper dataHelper = null;
    private DateTimeHelper dateTimeHelper = null;
    /**
     * Holds the ISO-8601 start time of this instance's sync; nothing in this class sets it back to
     * null, so once a thread has started, every later start on the same instance is ignored until
     * the instance is destroyed.
     */
    public String instanceMarker = null;
    /**
     * Set on the same branch of onStartCommand that starts runnableTask, so it is not null when
     * that task posts to it; since it is created on the main thread, the posted runnables run
     * there.
     */
    private Handler mHandler;
    /**
     * Read by the worker thread; onStartCommand overwrites it only when the intent carries the
     * key, otherwise the previous value stays.
     */
    protected Boolean alertWhenSyncFinishes = false;

    /**
     * Runs on the worker thread started in onStartCommand. The steps mirror
     * BrivaDorSyncJobService.onRunJob, but notification and unmapped-location cleanup are not run
     * here.
     */
    Runnable runnableTask = new Runnable()
    {
        @Override
        public void run()
        {
            TLog.debug(LOG_TAG, "runnableTask:run started ################################################## SYNC START");
            Boolean syncSuccessful = true;
            Boolean finishSync = true;
            try
            {
                BrivaDorAPISyncEngine brivaDorAPISyncEngine;
                brivaDorAPISyncEngine = new BrivaDorAPISyncEngine(getApplicationContext(), new HashMap<String, String>());
                JSONObject results = brivaDorAPISyncEngine.syncDown();
                TLog.debug(LOG_TAG, "syncDown results: " + results.toString());
                // A missing "status_code" or any value other than "200" fails the run and skips
                // sync-up.
                if (!results.has("status_code") || !results.getString("status_code").equals("200"))
                {
                    syncSuccessful = false;
                }
                else
                {
                    // Checked only after sync-down succeeded, before sync-up.
                    BrivaDorLocationHelper.checkLocationServicesAccess(getApplicationContext());

                    results = brivaDorAPISyncEngine.syncUp();
                    TLog.debug(LOG_TAG, "syncUp results: " + results.toString());
                    if (!results.has("status_code") || !results.getString("status_code").equals("200"))
                    {
                        syncSuccessful = false;
                        
                        if (results.has("report_error")){
                            // Called only for failed sync-up responses that carry "report_error".
                            postSyncUpFailureToFabric();
                        }
                    }
                    else
                    {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // A successful sync-up resets the flag so postSyncUpFailureToFabric will
                        // report the next failure.
                        preferences.edit().putBoolean("_syncUpFailure_", false).commit();
                    }
                }

                if (BrivaDorUser.getCurrentUserHasUnsyncronizedProfilePhotoImage())
                {
                    // Attempted after the sync steps even if they failed, unless an exception was
                    // thrown first.
                    brivaDorAPISyncEngine.syncUpCurrentUserProfileImage();
                }
            }
            catch (BrivaDorSyncEngineException ex)
            {
                TLog.error(LOG_TAG, "Problem with sync: " + ex.getMessage());
                syncSuccessful = false;
                // don't call finished if a sync is already in progress
                if (ex.getReasonLabel().equals("SyncAlreadyInProgress"))
                {
                    // Keeps the finally block from calling finished() when the engine reported
                    // that a sync was already in progress.
                    finishSync = false;
                }
            }
            catch (Exception ex)
            {
                // Any other exception fails the run but leaves finishSync true, so finished()
                // still runs.
                syncSuccessful = false;
                TLog.debug(LOG_TAG, "Problem with sync: " + ex.getMessage());
                TLog.error(LOG_TAG, "BrivaDorSyncService - runnableTask - stackTrace: \n" + Log.getStackTraceString(ex));
            }
            finally
            {
                if (finishSync)
                {
                    BrivaDorAPISyncEngine.finished();
                }
            }

            // Toasts are posted through mHandler because this code runs on the worker thread.
            if (alertWhenSyncFinishes)
            {
                TLog.info(LOG_TAG, "Posting toast alert. Sync finished with status = " + (syncSuccessful ? "Sync Finished" : "Sync Failed"));

                if(syncSuccessful){
                    mHandler.post(new ToastRunnable("Sync Finished"));
                } else {
                    mHandler.post(new ToastRunnable("Sync Failed"));
                }
            }

            // Stopping the service does not stop this thread, so the cleanup below still runs
            // after stopSelf.
            stopSelf();

            TLog.debug(LOG_TAG, "runnableTask:run finished *********************************************************** SYNC DONE");

            // Cleanup functions to run after sync is done
            if(syncSuccessful){
                TLog.info(LOG_TAG,"************************* START: Database Cleanup *************************");
                // Cleanup runs only when sync-down and sync-up both returned "200" and nothing
                // threw.
                dataHelper.cleanUpDatabase();
                dataHelper.cleanUpReminders();
                dataHelper.cleanUpGhostScheduleEvents();
                TLog.info(LOG_TAG,"************************* END: Database Cleanup ***************************");

                if (!dataHelper.canManageAllTimesheets() &&
                        !dataHelper.canApproveAllTimesheets()) {
                    TLog.info(LOG_TAG,"************************* START: Crew Database Cleanup *************************");
                    // Runs only for users who can neither manage nor approve all timesheets.
                    dataHelper.cleanUpCrewInformation();
                    TLog.info(LOG_TAG,"************************* END: Crew Database Cleanup *************************");
                }

                // send successful broadcast to UI
                mHandler.post(new RefreshRunnable(syncSuccessful));
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        dataHelper = new BrivaDorDataHelper(this);
        // Its dateToISO8601String output becomes instanceMarker when a sync starts.
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again with a null intent; that case reaches the last branch, which only
        // logs.
        int result = START_STICKY;

        if (!dataHelper.isUserSignedIn()) {
            TLog.info(LOG_TAG, "Received sync request when user is not logged in, ignoring.");
            // Signed-out users get START_NOT_STICKY, so a killed service is not recreated, and no
            // sync starts.
            result = START_NOT_STICKY;
        } else if(intent != null)
        {
            // Created here, on the main thread that calls onStartCommand.
            mHandler = new Handler();

            Bundle bundle = intent.getExtras();
            // The key matches the one put by BrivaDorSyncJob.forceSync.
            if (bundle != null && bundle.containsKey("alertWhenSyncFinishes")) {
                alertWhenSyncFinishes = bundle.getBoolean("alertWhenSyncFinishes");
            }

            if (instanceMarker != null)
            {
                TLog.debug(LOG_TAG, "Ignoring duplicate request to Sync, already doing it (started at " + instanceMarker + ") !! -----------------------------------------------------------------");
                if (alertWhenSyncFinishes)
                {
                    // onStartCommand runs on the main thread, so this toast is shown directly
                    // without mHandler.
                    Toast.makeText(this, "We already have a Sync running in the background", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // Set before the thread starts, so a start request that arrives while the thread
                // is being created already finds this instance busy.
                instanceMarker = dateTimeHelper.dateToISO8601String(null);
                TLog.debug(LOG_TAG, "SyncService instanceMarker: " + instanceMarker + " --------------------------------------------------------------------------");

                // No thread group is given; the thread is named with LOG_TAG, the class name.
                Thread thread = new Thread(null, runnableTask, LOG_TAG);
                thread.start();
            }
        }
        else
        {
            TLog.error(LOG_TAG, "Sync service was null. Created new sync service intent. " +
                    "Retrying sync to BrivaDor...");
        }

        return result;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind, so the service has to be started, as forceSync
        // does.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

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
            intent.setAction("sync_complete");
            intent.putExtra("success", mSuccess);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Delay to the next full minute, from 1 to 60: at second 20 it is 40, and at second 0
            // it is 60.
            int seconds = 60 - Calendar.getInstance().get(Calendar.SECOND);
            NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver();
            notificationReceiver.setAlarm(getApplicationContext(), seconds, true);
        }
    }

    /**
     * Unless "_syncUpFailure_" is already true, logs device info through a ReportAProblemRequest
     * built with the signed-in user's email, records a non-fatal exception with Crashlytics, and
     * sets the flag at once without waiting for delivery, unlike the upload in
     * BrivaDorSyncJobService.
     */
    private void postSyncUpFailureToFabric() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean syncUpFailutePreviouslyRecorded = preferences.getBoolean("_syncUpFailure_", false);

        // No report is sent while the "_syncUpFailure_" flag is true. This method sets the flag
        // after sending a report.
        if (!syncUpFailutePreviouslyRecorded) {

            String logMessage = "__SYNC_UP_FAILURE__";

            // Needs a signed-in user, since getEmail() is called directly on the result of
            // getLoggedInUser().
            ReportAProblemRequest reportAProblemRequest = new ReportAProblemRequest(getApplicationContext(),
                    BrivaDorUser.getLoggedInUser().getEmail(),
                    logMessage);
            reportAProblemRequest.logDeviceInfo();

            TLog.info(LOG_TAG, "Packaging sync up failure to Fabric.");

            // The exception is created only to carry the message "__SYNC_UP_FAILURE__" to
            // Crashlytics; it is never thrown.
            Crashlytics.logException(new Exception(logMessage));

            // commit writes synchronously, so the flag is stored before the worker thread goes on.
            preferences.edit().putBoolean("_syncUpFailure_", true).commit();
        }
    }

}
