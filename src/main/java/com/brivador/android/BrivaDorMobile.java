/*
 * Sets up app-wide services when the process starts and follows every activity's lifecycle to tell
 * when the app as a whole moves between foreground and background. onCreate stores the instance
 * behind the static getContext, starts location tracking for a signed-in user on the clock, and
 * registers this object for activity callbacks. Two static counters, one for started and one for
 * resumed activities, drive the static isVisible flag. Each change of that flag calls the
 * foreground or background routine, which forces a sync and schedules repeating syncs for a
 * signed-in user.
 */
package com.brivador.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;

import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.GlobalExceptionHandler;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.NotificationHelper;

public class BrivaDorMobile extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; until then getContext returns null.
     */
    private static BrivaDorMobile instance;
    public static boolean isVisible;
    /**
     * Activities started and not yet stopped; when it reaches 0 in onActivityStopped, the app has
     * moved to the background.
     */
    private static int numActivities;
    /**
     * Activities resumed and not yet paused, counted when detecting the move to the foreground.
     */
    private static int activeActivities;
    /**
     * The last activity created, started or resumed; it is cleared on pause, so getActivity
     * returns null between a pause and the next create, start or resume.
     */
    private static Activity currentActivity;
    private BrivaDorDataHelper dataHelper;
    public final String LOG_TAG = getClass().getName();
    public static final int onboardingTourId = 1;
    public static final String SETTING_TRANSFER_FILES = "remember_transfer_files";
    public static final String SETTING_TRACK_LOCATION = "track_location";
    public static final String SETTING_REMEMBER_TIMESHEET_SELECTIONS = "remember_timesheet_selections";
    public static final String PREFERENCE_REMEMBER_TIMESHEET_SELECTIONS_CUSTOMFIELDS = "remember_timesheet_selections_customfields";
    public static final String PREFERENCE_REMEMBER_TIMESHEET_SELECTIONS_JOBCODE = "remember_timesheet_selections_jobcode";

    public static final boolean DISPLAY_WHATS_NEW_ON_STARTUP = false;

    /**
     * getContext()
     * @return BrivaDorMobile.this - the context of the Application
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * getActivity()
     * @return - returns the current running activity
     */
    @Nullable
    public static Activity getActivity() {
        return currentActivity;
    }

    /**
     * onCreate
     * only called when the application is created fresh
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the later getContext call for notification channels returns this
        // field.
        instance = this;
        TLog.getInstance().setLogLevel(2);
        TLog.debug(LOG_TAG, "BEGIN: onCreate");

        // The builder is given no detections or penalties, so the VM policy it installs enables no
        // checks.
        StrictMode.VmPolicy.Builder vmbuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmbuilder.build());

        dataHelper = new BrivaDorDataHelper(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Location services start only in a real run for a signed-in user who is on the clock and
        // not on break.
        if (!dataHelper.isUnitTesting() && dataHelper.isUserSignedIn() && dataHelper.isUserOnTheClock() && !dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) {
            BrivaDorLocationManager.startLocationServices(true);
        }

        NotificationHelper.createNotificationGroupsAndChannels(getContext());

        // Global exception catching
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(getApplicationContext()));

        // helpful for tracking and logging lifecycle information
        registerActivityLifecycleCallbacks(this);

        TLog.debug(LOG_TAG, "END: onCreate");
    }

    /**
     * onLowMemory() reports an analytics event that the application received a Low Memory
     * warning
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.MEMORY, null);
        TLog.info(LOG_TAG, "Application receive low memory warning!");
    }


    /**
     * onTrimMemory
     * logs the memory trim level reported by the system
     *
     * @param level - the trim memory level
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TLog.info(LOG_TAG, "Application receive low memory warning!");
        TLog.info(LOG_TAG, "OnTrimMemory: Level = " + getOnTrimMemoryLevelString(level));
    }

    /**
     * Names four known trim levels; any other level, such as TRIM_MEMORY_COMPLETE, is logged as
     * its plain number.
     */
    private String getOnTrimMemoryLevelString(int level) {
        if (level == TRIM_MEMORY_RUNNING_MODERATE) {
            return "MEMORY RUNNING MODERATE";
        } else if (level == TRIM_MEMORY_RUNNING_LOW) {
            return "MEMORY RUNNING LOW";
        } else if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            return "MEMORY RUNNING CRITICAL";
        } else if (level == TRIM_MEMORY_UI_HIDDEN) {
            return "UI HIDDEN";
        } else {
            return Integer.toString(level);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TLog.info(LOG_TAG, "onActivityCreated : " + activity.getClass().getSimpleName());
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TLog.info(LOG_TAG, "onActivityStarted : " + activity.getClass().getSimpleName());
        numActivities++;
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resume while isVisible is false sets the flag and calls
        // applicationWillEnterForeground once; later resumes while the app is still visible do
        // nothing more.
        activeActivities++;
        currentActivity = activity;

        if (activeActivities > 0) {
            // if not already visible
            if (!isVisible) {
                TLog.info("TLog", "Application is now in the foreground");
                isVisible = true;
                applicationWillEnterForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activeActivities--;
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TLog.info(LOG_TAG, "onActivityStopped : " + activity.getLocalClassName());
        // Switching from activity A to B: A pauses, then B is created, started (numActivities 2)
        // and resumed, and then A stops (numActivities 1), so no background call is made. Pressing
        // Home instead stops A with no other activity started, so numActivities drops to 0 and
        // applicationWillEnterBackground runs.
        numActivities--;

        // if no started activities remain, the application went to the background
        if (numActivities == 0 && isVisible) {
            TLog.info("TLog", "Application is now in the background");
            isVisible = false;
            applicationWillEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TLog.info(LOG_TAG, "onActivityDestroyed : " + activity.getClass().getSimpleName());
    }

    /**
     * applicationWillEnterForeground() forces a sync, schedules repeating syncs and checks
     * location updates and permissions when the application comes to the foreground
     */
    private void applicationWillEnterForeground() {
        // Nothing runs during unit tests or for a signed-out user; the sync is forced first, then
        // the repeating job is scheduled between the window start and end seconds.
        if (!dataHelper.isUnitTesting()) {
            if (dataHelper.isUserSignedIn()) {
                new BrivaDorSyncJob(getApplicationContext()).forceSync(false);
                // Each call builds a new BrivaDorSyncJob on the application context.
                new BrivaDorSyncJob(getApplicationContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
                // A forced location update on opening needs all four conditions: not a support
                // user, on the clock, not on break, and the internal beta option for location
                // engine v2.0 set to "1".
                if (!dataHelper.isSupportUser() && dataHelper.isUserOnTheClock() && !dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId()) && BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")) {
                    BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventAppOpened);
                }
                // The permission check runs on every signed-in move to the foreground, whether or
                // not the location update above was forced.
                BrivaDorLocationHelper.checkForLocationPermissionChange(getApplicationContext());
            }
        }
    }

    /**
     * applicationWillEnterBackground() forces a sync and schedules repeating syncs when the
     * application goes to the background
     */
    private void applicationWillEnterBackground() {
        // Runs the same sync steps as the foreground routine, with no location work.
        if (!dataHelper.isUnitTesting()) {
            if (dataHelper.isUserSignedIn()) {
                new BrivaDorSyncJob(getApplicationContext()).forceSync(false);
                new BrivaDorSyncJob(getApplicationContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
            }
        }
    }
}
