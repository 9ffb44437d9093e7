/*
 * Implements the time-tracking capability's lifecycle on top of the shared sync engine. loadAsync
 * clears stale sync flags and then takes one of two paths, depending on
 * SyncCoordinator.isFirstSync. The first path pulls vitals with a blocking call before it forces a
 * sync. The other path resolves membership and then forces a sync. unload tears down
 * notifications, alarms, widget, banner, location, geofences, preferences, syncs and caches in a
 * fixed order. Because cancelSyncs sets isFirstSync back to true, the next load after an unload
 * takes the vitals path again.
 */
package com.brivador.android.modules.capabilities

import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import com.intuit.workforcecommons.capabilities.Capability
import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.CapabilityError
import com.intuit.workforcecommons.capabilities.CapabilityLoadResult
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.capabilities.StepUpRequirement
import com.intuit.workforcecommons.logging.WLog
import com.belreNia.locationprovider.LocationEngines.LocationGatheringRequest
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationManager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.authz.AuthZDecisionMaker
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.timeOrchestrator.TimeDecisionOrchestrator
import com.brivador.android.rtb.modules.alertBanner.BrivaDorAlertBanner
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncCenter.BrivaDorSyncError
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.widget.WidgetManager
import com.brivador.android.rtb.widget.WidgetType
import com.brivador.android.utils.prefs.PrefsUtils

import dagger.hilt.android.EntryPointAccessors

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both loadAsync and onAppForeground run in this scope, which is one Job on the IO dispatcher. It
 * is a SupervisorJob, so a failure in one child does not cancel it, and later launches here still
 * start.
 */
object TimeCapability : Capability, CoroutineScope {
    /**
     * This job is never cancelled in this object, so unload does not stop coroutines already
     * started by loadAsync or onAppForeground.
     */
    private val job = SupervisorJob()

    /**
     * Each read builds a fresh context from the same job and the IO dispatcher, so every coroutine
     * launched here shares one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override var capabilityType: CapabilityType = CapabilityType.TIME

    override var stepUpRequirement: StepUpRequirement = StepUpRequirement.NONE

    override var loadOnForeground: Boolean = true

    override var colorScheme: () -> CapabilityColorScheme = { CapabilityColorScheme.default}

    override val surveySettings: TimeSurveySettings = TimeSurveySettings

    /**
     * Starts at once as a child of this scope on IO. Callers await the Deferred to get a success
     * result, or a failure tagged with capabilityType.
     */
    override fun loadAsync(context: Context): Deferred<CapabilityLoadResult> = async  {
        // Reset syncing job states.
        EntryPointAccessors
            .fromApplication(
                BrivaDorMobile.context,
                SyncInProgressManagerEntryPoint::class.java
            ).getInProgressManager()
            .resetSyncFlags()

        // This flag is true on a fresh start or after cancelSyncs. Only then must vitals be
        // downloaded before the regular sync can run.
        if (SyncCoordinator.isFirstSync) {
            // Blocks this IO thread until the vitals download returns. If it returns false, no
            // sync is scheduled and the load reports failure.
            val successfulLoad = SyncOperations.syncDownVitalsBlocking()
            if (successfulLoad) {

                // sync
                BrivaDorSyncJob().forceSync(false, SyncSource.OTHER)

                WLog.info("TimeCapability - first sync scheduled with service (post vitals)")

                return@async CapabilityLoadResult(success = true)
            } else {
                WLog.error("Capability: Time failed to load: Sync down vitals failed")
                // The error carries this capability's type, so the caller can tell which
                // capability failed.
                return@async CapabilityLoadResult(
                    success = false,
                    error = CapabilityError(this@TimeCapability.capabilityType, "Sync down vitals failed")
                )
            }
        } else {
            // Membership is settled before the sync starts, so that sync runs against the current
            // membership.
            TimeDecisionOrchestrator.determineMembership()

            // sync
            BrivaDorSyncJob().forceSync(false, SyncSource.OTHER)

            WLog.info("TimeCapability - first sync scheduled with service (skipped vitals)")

            return@async CapabilityLoadResult(success = true)
        }
    }

    /**
     * Runs the teardown steps one after another on IO. It must finish before a fresh load, because
     * cancelSyncs both closes the database handler and re-arms the first-sync path.
     */
    override suspend fun unload(context: Context, keepVitals: Boolean) = withContext(Dispatchers.IO) {

        // cancel notifications
        NotificationHelper.cancelAllNotifications()
        // This runs right after every notification is cancelled, so the on-the-clock notification
        // is recomputed from the state that remains.
        NotificationHelper.updateOnTheClockStateNotification(context)

        // stop clock-in/out broadcast receiver
        OnTheClockNotificationBroadcastReceiver.stopMonitoring()

        // cancel alarms
        LocalNotificationScheduler.cancelAlarms()

        // reset widget
        WidgetManager.updateWidget(WidgetType.All)

        // dismiss alert banner
        BrivaDorAlertBanner.dismissBanner()

        // stop location tracking
        LocationDelegateManager.stopLocationTracking()

        // remove geofences
        if(GeolocationService.isGeofencingBetaEnabled()) {
            // Geofences are removed only when the beta check passes. Otherwise this step is
            // skipped.
            GeofenceManager.getInstance().removeAllGeofences(context, false)
        }

        // clear preferences
        clearPreferences(keepVitals)

        // cancel syncs
        cancelSyncs(context)

        // reset cached user
        UserService.clearCachedUser()

        // reset setting
        SettingService.clearCache()

        // refresh tab bar
        TabConfiguration.refreshTabBar()
    }

    /**
     * Called once loading has finished, so the tab bar can reflect the newly available capability.
     */
    override fun onLoaded() {
        TabConfiguration.refreshTabBar()
    }

    /**
     * When no user is signed in, this does nothing.
     */
    override fun onAppBackground(context: Context) {
        if (AuthClient.isUserSignedIn()) {
            // force sync when app is backgrounded
            BrivaDorSyncJob(context).forceSync(false, SyncSource.APP_BACKGROUND)
            // After the immediate sync, this schedules the periodic job that keeps syncing while
            // the app stays in the background.
            BrivaDorSyncJob(context).createRepeatingSyncJob(false)
        }
    }

    override fun onAppForeground(context: Context) {
        if (AuthClient.isUserSignedIn()) {
            // The coroutine is a child of the shared SupervisorJob. AuthZ decisions are refreshed
            // before membership, but the rest of this method does not wait for either step.
            CoroutineScope(coroutineContext).launch {
                AuthZDecisionMaker.refreshDecisions()
                TimeDecisionOrchestrator.determineMembership()
            }

            // The location engine is switched before grabPoint below, so that point is gathered
            // with the engine chosen for the current user state.
            LocationHelper.changeLocationEngineFromUserState(LocationTrackerSource.APP_OPEN)

            // notifications
            NotificationHelper.checkForNotificationPermissionChange(context)

            // confirmation dialog
            if (BrivaDorTimesheet.needsToConfirmRemoteClockin()) {
                // This is shown only when the timesheet reports a pending remote clock-in to
                // confirm.
                BrivaDorTimesheet.showRemoteClockIn()
            }

            LocationManager.grabPoint(LocationGatheringRequest(LocationSource.AppOpen))

            // sync
            BrivaDorSyncJob(context).forceSync(false, SyncSource.APP_FOREGROUND)
        }
    }

    override val loadErrorText: Int
        get() {
            // Returns a string resource id, not text. The caller resolves it.
            return R.string.time_capability_error_title
        }

    /**
     * Clears cached user and other time-specific data (companyid, theme, etc.) from preferences
     *
     * @param keepVitals if true, all passed in time values will not be cleared and persist
     */
     fun clearPreferences(keepVitals: Boolean) {
        // Uses the app-wide context, so this works even after the caller's context is gone.
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.context)
        val editor = defaultSharedPreferences.edit()

        // When keepVitals is true, nothing is removed and apply commits an empty edit.
        if(!keepVitals) {
            PrefsUtils.resetSignedOut()
            editor.remove("current_user")
            editor.remove("company_id")
            editor.remove("dark_theme_setting")
            editor.remove("hasDismissedTrialBanner")
        }

        // The write to disk is asynchronous, but the removals are visible in memory at once.
        editor.apply()
    }

    /**
     * Gets viewModel for help center data.
     *
     * @return viewData for the help center.
     */
    override suspend fun getHelpData(applicationContext: Context): TimeCapabilityHelpViewData {
        // A new instance is built on every call, and applicationContext is not used.
        return TimeCapabilityHelpViewData()
    }

    /**
     * Cancel all syncing that's currently taking place (cancel jobs, clear errors).
     *
     * @param context
     */
    fun cancelSyncs(context: Context) {
        // This calls stopSelf on a newly constructed service object. The running service is
        // stopped separately through the context further down.
        BrivaDorSyncService().stopSelf()
        BrivaDorSyncJob(context).cancelRepeatingSyncJob()
        SyncCoordinator.abortSync()
        // Pending sync errors are resolved here, so they do not show up after the next load.
        BrivaDorSyncError.resolveAllErrors()
        context.stopService(Intent(context, BrivaDorSyncService::class.java))
        // Re-arms the vitals path in loadAsync for the next load.
        SyncCoordinator.isFirstSync = true
        // The database is closed last, after every sync step above has been told to stop.
        BrivaDorDbHandler.getInstance().close()
    }
}
