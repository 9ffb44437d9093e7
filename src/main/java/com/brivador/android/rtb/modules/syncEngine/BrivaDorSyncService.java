/*
 * Runs one data sync at a time on a background thread and reports the result. onStartCommand
 * copies options from the intent extras into fields. It then either starts a thread running
 * runnableTask or, when instanceMarker shows a sync already in progress, ignores the request.
 * runnableTask performs the sync, cleans up local data on success, and hands results to the main
 * looper through mHandler: ToastRunnable shows an optional toast and RefreshRunnable sends a local
 * completion broadcast. Afterwards the service stops itself, clears the marker and, if the
 * force_resync preference is set, starts another forced sync.
 */
package com.brivador.android.rtb.modules.syncEngine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.performance.PerformanceManager;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver;
import com.brivador.android.rtb.modules.notification.events.SyncStartedEvent;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.syncCenter.SyncCenter;
import com.brivador.android.rtb.modules.syncCenter.BrivaDorSyncError;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BrivaDorSyncService extends Service{

    /**
     * This one name pairs the performance interaction created at the start of a run with the one
     * ended after it.
     */
    private final String performanceInteractionName = "Sync";

	/**
	 * Start-time string of the running sync, null when idle; onStartCommand uses it as the busy
	 * flag, and getElapsedDuration parses it back into a date.
	 */
	public String instanceMarker;

	/**
	 * Work done on the background thread for each accepted request; the same Runnable instance is
	 * reused for every run.
	 */
	Runnable runnableTask;
    private BrivaDorDataHelper dataHelper = null;
	private DateTimeHelper dateTimeHelper = null;
	/**
	 * Stays OTHER until a request supplies syncSource, and is passed to blockingSync on syncs that
	 * are not the first.
	 */
	private SyncSource syncSource = SyncSource.OTHER;

	/**
	 * Both flags come from intent extras and keep their last value until a later request supplies
	 * the key again.
	 */
	protected Boolean closeDialogWhenSyncFinished = false;
	protected Boolean alertWhenSyncFinished = false;

	/**
	 * Filled from firstSyncEndpointName_ extras; stays null until a request gives a positive
	 * count.
	 */
	protected java.util.ArrayList<String> firstSyncEndpointNames = null;

	public BrivaDorSyncService(){
	    instanceMarker = null;
		runnableTask = new Runnable() {
            @Override
            public void run() {
                TLog.debug("Sync Service starting");

                PerformanceManager.INSTANCE.createWFTimedCustomerInteraction(performanceInteractionName, new HashMap<String, String>());

				Boolean syncSuccessful = true;
				BrivaDorSyncError syncError = null;
				// Captured once before syncing, so the branch taken and the completion event below
				// rely on the same answer.
				Boolean wasFirstSync = SyncCoordinator.INSTANCE.isFirstSync();

				try {
					EventBusUtils.post(new SyncStartedEvent());

					if (!wasFirstSync) {
						// Later syncs go through the coordinator with the requested source and
						// take success from its result; a first sync uses the separate blocking
						// download below.
						syncSuccessful = SyncCoordinator.INSTANCE.blockingSync(syncSource).getWasSuccessful();
					} else {
						try {
							SyncOperations.syncDownFirstSyncBlocking();
						} catch (Exception e) {
							syncSuccessful = false;
							TLog.error("BrivaDorSyncService - runnableTask - stackTrace: \n" + Log.getStackTraceString(e));
							// A 402 status is detected only by finding 402 in the exception
							// message; it becomes the error code in the completion broadcast,
							// which otherwise carries -1.
							if (e.getMessage() != null && e.getMessage().contains("402")) {
								syncError = new BrivaDorSyncError(BrivaDorMobile.getContext());
								syncError.setStatusCode(402);
							}
						}
					}

					if (syncSuccessful) {
						// The location-access check runs only after a successful sync.
						LocationSettingService.INSTANCE.checkLocationServicesAccess(getApplicationContext());
					}

					if (wasFirstSync)
					{
						TLog.debug("SyncService: event bus event sent: BackgroundSyncCompletedEvent");
						// Posted only for first syncs; the argument is true when the sync failed.
						EventBusUtils.post(new BackgroundSyncCompletedEvent(!syncSuccessful));
					}
				}
				catch (Exception e)
				{
					// Catches failures from the non-first-sync path, the event posts and the
					// location check, and treats them as a failed sync with the same 402 handling.
					syncSuccessful = false;
					TLog.debug("Problem with sync: " + e.getMessage());
					TLog.error("BrivaDorSyncService - runnableTask - stackTrace: \n" + Log.getStackTraceString(e));

                    if (e.getMessage() != null && e.getMessage().contains("402")) {
                        syncError = new BrivaDorSyncError(BrivaDorMobile.getContext());
                        syncError.setStatusCode(402);
                    }
				}

				if (alertWhenSyncFinished) {
					// The message is chosen among success as support user, ordinary success, and
					// failure.
					TLog.info("Posting toast alert. Sync finished with status = " + (syncSuccessful ? (dataHelper.isSupportUser() ? getResources().getString(R.string.sync_finished_as_support_user) : getResources().getString(R.string.sync_finished)) : getResources().getString(R.string.sync_failed)));
					// The toast goes through mHandler so it is shown on the main looper rather
					// than on this worker thread.
					mHandler.post(syncSuccessful ? new ToastRunnable(getResources().getString(dataHelper.isSupportUser() ? R.string.sync_finished_as_support_user : R.string.sync_finished)) : new ToastRunnable(getResources().getString(R.string.sync_failed)));
				}

                // Ends the interaction created at the start, marking it as successful or failed.
                PerformanceManager.INSTANCE.endWFTimedCustomerInteraction(performanceInteractionName, syncSuccessful, !syncSuccessful);

				TLog.debug("runnableTask:run finished *********************************************************** SYNC DONE");

				if (syncSuccessful)
				{
					SyncCenter.INSTANCE.syncSuccess();

					TLog.info("************************* START: Database Cleanup *************************");
					// Cleanup runs only after a successful sync, so a failed sync leaves local
					// data as it was.
					dataHelper.cleanUpDatabase();
					dataHelper.cleanUpReminders();
					TLog.info("************************* END: Database Cleanup ***************************");

					// Crew data is cleared unless the user can manage or approve all timesheets; a
					// user who can approve all timesheets keeps it.
					if ( !(dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()) )
					{
						TLog.info("************************* START: Crew Database Cleanup *************************");
						dataHelper.cleanUpCrewInformation();
						TLog.info("************************* END: Crew Database Cleanup *************************");
					}

					// A location with source SYNC is captured only while the logged-in user is on
					// the clock.
					if (BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId()))
						LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.SYNC);
				}

				// Sent whether or not the sync succeeded, carrying the result and any 402 error.
				mHandler.post(new RefreshRunnable(syncSuccessful, syncError));

				// The marker is cleared after cleanup and the completion broadcast, so a start
				// request arriving during cleanup is ignored as a duplicate.
				BrivaDorSyncService.this.stopSelf();
				instanceMarker = null;

				// When force_resync is true it is reset before the new forced sync starts, so one
				// queued request leads to one extra sync.
				if (PreferenceService.INSTANCE.getBoolean("force_resync", false)) {
					TLog.info("Another sync was queued up, so syncing again!");
					PreferenceService.INSTANCE.set("force_resync", false);

					Context context = BrivaDorMobile.getContext();
					new BrivaDorSyncJob(context).forceSync(false, SyncSource.FORCE);
				}
            }
        };
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The helpers are created here, before any onStartCommand call, and onStartCommand reads
		// dataHelper first.
		dataHelper = new BrivaDorDataHelper(this);
		dateTimeHelper = DateTimeHelper.getInstance();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent){
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }

    /**
     * Main-looper handler for toasts and completion broadcasts; it is recreated for each start
     * request that carries an intent, before any worker thread starts.
     */
    private Handler mHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

		// A signed-out request is dropped before the extras are read, so it changes neither the
		// options nor instanceMarker.
		if (!dataHelper.isUserSignedIn())
		{
			TLog.info("Received sync request when user is not logged in, ignoring.");

			// not sticky: the service is not restarted if it gets killed in a low memory situation
			return Service.START_NOT_STICKY;
		}

        // A null intent arrives when the system restarts this sticky service; that case only logs
        // and starts no sync.
        if(intent != null){
			mHandler = new Handler( Looper.getMainLooper() );
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				if (extras.containsKey("alertWhenSyncFinished"))
				{
					alertWhenSyncFinished = extras.getBoolean("alertWhenSyncFinished");
				}

				if (extras.containsKey("syncSource"))
				{
					// valueOf needs the exact name of a SyncSource constant and throws on any
					// other string.
					this.syncSource = SyncSource.valueOf(extras.getString("syncSource"));
				}

				if (extras.containsKey("closeDialogWhenSyncFinished"))
					closeDialogWhenSyncFinished = extras.getBoolean("closeDialogWhenSyncFinished");

				if (extras.containsKey("firstSyncEndpointCount"))
				{
					// Names come from keys firstSyncEndpointName_0 up to count minus one, so a
					// count of 2 reads _0 and _1. A count of 0 or less keeps the previous list.
					int firstSyncEndpointCount = extras.getInt("firstSyncEndpointCount");

					if (firstSyncEndpointCount > 0)
					{
						firstSyncEndpointNames = new ArrayList<String>();

						for(Integer iFirstSyncEndpointIndex = 0; iFirstSyncEndpointIndex < firstSyncEndpointCount; iFirstSyncEndpointIndex++)
						{
							String firstSyncEndpointName = extras.getString("firstSyncEndpointName_" + iFirstSyncEndpointIndex.toString());
							firstSyncEndpointNames.add(firstSyncEndpointName);
						}
					}
				}
			}

            // A non-null marker means a run is in progress, so the request only triggers a
            // stuck-sync check and, if asked, a still-running toast.
            if (this.instanceMarker != null) {
                TLog.debug("Ignoring duplicate request to Sync, already doing it (started at " + this.instanceMarker + getElapsedDuration() + ") !! -----------------------------------------------------------------");
				SyncCoordinator.INSTANCE.checkForStuckSync();

				if (alertWhenSyncFinished) {
					TSToast.makeText(this, getResources().getString(R.string.services_sync_service_running_background_label), Toast.LENGTH_SHORT).show();
				}
            } else {
				// Set before the thread starts, so a request arriving right after this one finds
				// the service busy.
				instanceMarker = dateTimeHelper.dateToISO8601String(null);
				TLog.debug("SyncService instanceMarker: " + instanceMarker + " --------------------------------------------------------------------------");
	            // Worker thread named after this class; runnableTask clears the marker when it
	            // finishes.
	            Thread thread = new Thread(null, runnableTask, this.getClass().getName());
	            thread.start();
			}

        } else {
			TLog.error("Sync service was null. Created new sync service intent. Retrying sync to BrivaDor...");
        }

        // Signed-in requests, including ignored duplicates and null intents, ask the system to
        // restart the service if it is killed.
        return Service.START_STICKY;
    }


    private class ToastRunnable implements Runnable {
        String mText;

        public ToastRunnable(String text) {
            mText = text;
        }

        @Override
        public void run() {
            TSToast.makeText(getApplicationContext(), mText, Toast.LENGTH_SHORT).show();
        }
    }


	private class RefreshRunnable implements Runnable{

		boolean mSuccess;
		BrivaDorSyncError mError;

		public RefreshRunnable(boolean success, BrivaDorSyncError error){
			mSuccess = success;
			mError = error;
		}

		public void run(){
			Intent broadcastIntent = new Intent();
			// The action tells receivers which kind of sync finished, based on the last
			// closeDialogWhenSyncFinished value received.
			if (closeDialogWhenSyncFinished) {
				broadcastIntent.setAction("qbo_integration_sync_complete");
			} else {
				broadcastIntent.setAction("regular_sync_complete");
			}
			broadcastIntent.putExtra("success", mSuccess);
			// error holds the status code of the BrivaDorSyncError, which this class sets only to
			// 402, or -1 when there was no error.
			broadcastIntent.putExtra("error", mError != null ? mError.getStatusCode() : -1);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
            // Monitoring restarts after every sync, successful or not.
            OnTheClockNotificationBroadcastReceiver.Companion.startMonitoring();
		}
	}

	/**
	 * Format a string to display the elapsed time since a previous instancemarker.
	 * @return A formatted string of how long the Sync service has been runnning
	 */
	private String getElapsedDuration() {
		// The marker is parsed back into a date; the result is null when no sync is running or the
		// conversion yields null.
		Date startDate = instanceMarker != null ? DateExtenstionsKt.toDate(instanceMarker) : null;

		if (startDate == null) {
			// An empty string leaves the duplicate-request log line well formed when no start time
			// is known.
			return "";
		}

		// Integer division drops the milliseconds, so 90,999 ms elapsed gives 90 seconds.
		long elapsedTimeInSeconds = (new Date().getTime() - startDate.getTime()) / 1000;

		return ", been running for " + UIHelperKt.getHoursMinutesSecondsLabelFromDuration(getApplicationContext(), (int) elapsedTimeInSeconds, true, true);
	}
}
