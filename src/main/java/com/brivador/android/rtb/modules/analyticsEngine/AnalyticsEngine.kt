/*
 * Gathers the app's analytics calls into one lazily created instance that builds property maps and
 * hands them to segmentAnalyticsManager. The public trackScreen, trackUiAction, trackListItemTap,
 * trackButtonTap and trackDataEvent overloads each fill a HashMap with scope, screen, action and
 * object keys, then add the caller's properties. The full overloads all end in the private
 * trackEvent, which drops the event during unit or UI tests and otherwise adds host-app and
 * network properties. syncEvents runs a batch of daily checks at most once per 24 hours, using a
 * timestamp kept in default SharedPreferences. Most daily checks compare a stored count or status
 * with the current value and reset or update the stored value when they send an event.
 */
package com.brivador.android.rtb.modules.analyticsEngine

import android.util.Log
import androidx.preference.PreferenceManager
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.analytics.BasePropertyHelper.ActionType
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.ACTION_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.OBJECT_DETAIL_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.OBJECT_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.SCOPE_AREA_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.SCREEN_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_ACTION_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_OBJECT_DETAIL_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_OBJECT_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.UiActionType
import com.intuit.workforcecommons.analytics.BasePropertyHelper.UiObjectType
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.modules.abTest.IXPExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.notifications.BrazeService
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.customFields.CustomFieldService
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.reminders.ReminderService
import com.brivador.android.rtb.modules.schedule.ScheduleEventDao
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncCenter.BrivaDorSyncError
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncAnalytics
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.receivers.SystemUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import org.jetbrains.anko.doAsync
import java.util.Date

/**
 * Use this class to consolidate all the Analytics related functions.
 */
class AnalyticsEngine private constructor() {
    /**
     * Created once per instance. The constructor is private and shared holds the instance built
     * here, so every tracking path in this class goes through this one manager.
     */
    private val segmentAnalyticsManager = SegmentAnalyticsManager.create()

    fun initializeSegment() {
        // The function reference and the manager are assigned on AnalyticsTracker before
        // initialize() is called. By the time initialization runs, the tracker already points at
        // this manager and at getHostAppEventProperties.
        AnalyticsTracker.getHostAppAnalyticProperties = ::getHostAppEventProperties
        AnalyticsTracker.segment = segmentAnalyticsManager
        segmentAnalyticsManager.initialize()

        // The remote config lookup runs on an IO coroutine in a new, unowned scope, so
        // initializeSegment returns at once. AuthLogger.initializeAnalytics is run on the Main
        // dispatcher and is called only when legacyAnalyticsDestinationEnabled is true.
        CoroutineScope(Dispatchers.IO).launch {
            val legacyAnalyticsDestinationEnabled = RemoteConfigService.getConfigFile(RemoteAnalyticsDestination).legacyAnalyticsDestinationEnabled
            withContext(Dispatchers.Main) {
                if (legacyAnalyticsDestinationEnabled) {
                    AuthLogger.initializeAnalytics()
                }
            }
        }
    }

    /**
     * Set traits for the logged in user
     */
    fun setUserTraits(includeTimeDataTraits: Boolean = false) {
        // Fire-and-forget: each call creates a fresh IO scope, and nothing waits on it. If
        // setTraits throws, identifyBrazeTraits is not reached. Any exception from either call is
        // logged and swallowed. runDailyEvents passes true here to include time data traits.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                segmentAnalyticsManager.setTraits(includeTimeDataTraits)
                BrazeService.identifyBrazeTraits()
            } catch (ex: Exception) {
                WLog.error("Operation done after close db {${ex}.message}", ex)
            }
        }
    }

    /**
     * Resets user traits
     */
    fun resetUserTraits() {
        // Runs synchronously on the calling thread, unlike setUserTraits.
        segmentAnalyticsManager.resetUserTraits()
    }

    /**
     * Set IXP treatment data
     */
    fun setIXPTreatment(experiment: IXPExperiment, treatmentKey: String) {
        // Anko's doAsync runs the block on a background executor, so the caller does not wait for
        // the treatment to be recorded.
        doAsync {
            segmentAnalyticsManager.setIXPTreatment(experiment, treatmentKey)
        }
    }

    /**
     * Base method for tracking all events
     */
    private fun trackEvent(label: AnalyticsLabel, data: Map<String, String>) {
        // Every event built by this class's builder methods passes here. When either testing flag
        // is set, the event is dropped entirely and not even logged.
        if (!Utils.isUnitTesting() && !Utils.isUiTesting) {
            WLog.debug("TrackEvent: $label $data")
            // With Map plus, the right-hand map wins on duplicate keys, so the dynamic properties
            // overwrite any caller key with the same name. Example: if data contains
            // "app_in_background" to "x", the event is sent with the live value instead.
            segmentAnalyticsManager.trackEvent(label.toString(), data + getDynamicEventProperties())
        }
    }

    // region TRACK SCREEN
    fun trackScreen(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String,
        uiObjectDetail: String? = null,
        properties: Map<String, String>?) {
        // The standard keys are written first and the caller's properties last. A caller map
        // holding UI_ACTION_KEY.value therefore replaces the view action set here. uiObjectDetail
        // is written only when it is non-null.
        val params = hashMapOf<String, String>()
        params[SCOPE_AREA_KEY.value] = scopeArea
        params[SCREEN_KEY.value] = screenName
        uiObjectDetail?.let { params[UI_OBJECT_DETAIL_KEY.value] = it }
        params[UI_ACTION_KEY.value] = UiActionType.VIEW.value
        params[UI_OBJECT_KEY.value] = UiObjectType.SCREEN.value
        properties?.let { params.putAll(it) }
        trackEvent(label, params)
    }

    /**
     * Call this method to send a screen view event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param screenName - screen name
     */
    fun trackScreen(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String,
    ) {
        // Delegates with both optional parts null, so the event carries only scope, screen, the
        // view action and the screen object type.
        trackScreen(label = label, scopeArea = scopeArea, screenName = screenName, uiObjectDetail = null, properties = null)
    }

    /**
     * Overload for screen views with extra properties but no object detail; forwards to the full
     * trackScreen.
     */
    fun trackScreen(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String,
        properties: Map<String, String>,
    ) {
        trackScreen(
            label = label,
            scopeArea = scopeArea,
            screenName = screenName,
            uiObjectDetail = null,
            properties= properties
        )
    }

    /**
     * Overload carrying an object detail but no extra properties; forwards to the full
     * trackScreen.
     */
    fun trackScreen(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String,
        uiObjectDetail: String,
    ) {
        trackScreen(
            label = label,
            scopeArea = scopeArea,
            screenName = screenName,
            uiObjectDetail = uiObjectDetail,
            properties= null
        )
    }

    /**
     * Call this method to send a screen view event
     *
     * @param context - Teamtime screen object
     * @param label - event label
     */
    fun trackScreen(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
    ) {
        // Scope area and screen name are read from the AnalyticsTracking object at call time, so
        // the event reflects its current values.
        trackScreen(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            uiObjectDetail = null,
            properties = null)
    }

    /**
     * Same as the AnalyticsTracking overload above, with the caller's properties merged last into
     * the event.
     */
    fun trackScreen(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        properties: Map<String, String>,
    ) {
        trackScreen(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            uiObjectDetail = null,
            properties = properties
        )
    }

    /**
     * Call this method to send a screen view event
     *
     * @param context - Teamtime screen object
     * @param label - event label
     * @param uiObjectDetail - ui object detail
     */
    fun trackScreen(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        uiObjectDetail: String
    ) {
        // Forwards with the detail stored under UI_OBJECT_DETAIL_KEY and no extra properties.
        trackScreen(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            uiObjectDetail = uiObjectDetail,
            properties = null)
    }
    // endregion

    // region TRACK UI ACTION EVENT
    /**
     * Call this method to send a ui action event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param screenName - screen name
     * @param uiObjectType - ui object type
     * @param uiActionType - ui action type
     * @param buttonDetail - button detail
     * #param properties - custom properties
     */
    fun trackUiAction(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String,
        uiObjectType: String?,
        uiActionType: String?,
        buttonDetail: String?,
        properties: Map<String, String>?) {
        // Unlike trackScreen, no action or object type is forced here. When uiActionType or
        // uiObjectType is null, that key is left out of the event. The caller's properties are
        // merged last and override any standard key.
        val params = hashMapOf<String, String>()
        params[SCOPE_AREA_KEY.value] = scopeArea
        params[SCREEN_KEY.value] = screenName
        uiActionType?.let { params[UI_ACTION_KEY.value] = it}
        uiObjectType?.let { params[UI_OBJECT_KEY.value] = it}
        buttonDetail?.let { params[UI_OBJECT_DETAIL_KEY.value] = it }
        properties?.let { params.putAll(it) }
        trackEvent(label, params)
    }

    fun trackUiAction(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        uiObjectType: String? = null,
        uiActionType: String? = null,
        buttonDetail: String? = null,
        properties: Map<String, String>? = null) {
        // Takes scope and screen from the AnalyticsTracking object. All other arguments default to
        // null, so a bare call sends only scope and screen.
        trackUiAction(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            uiObjectType = uiObjectType,
            uiActionType = uiActionType,
            buttonDetail = buttonDetail,
            properties = properties
        )
    }
    // endregion

    // region TRACK BUTTON TAP
    fun trackListItemTap(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        buttonDetail: String = "",
        properties: Map<String, String>? = null) {
        // Fixes the object type to list item and the action to tap. buttonDetail defaults to an
        // empty string rather than null, so UI_OBJECT_DETAIL_KEY is always present, possibly as
        // "".
        trackUiAction(
            context = context,
            label = label,
            uiObjectType = UiObjectType.LISTITEM.value,
            uiActionType = UiActionType.TAP.value,
            buttonDetail = buttonDetail,
            properties = properties
        )
    }

    /**
     * Call this method to send a simplified  button tap event
     *
     * @param context - Teamtime screen object
     * @param label - event label
     * @param buttonDetail - button detail
     */
    fun trackButtonTap(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        buttonDetail: String = "",
    ) {
        // Resolves to the full overload with objectDetail null, so only UI_OBJECT_DETAIL_KEY
        // carries the detail.
        trackButtonTap(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            objectDetail = null,
            buttonDetail = buttonDetail,
            properties = null
        )
    }

    /**
     * Call this method to send a simplified  button tap event
     *
     * @param context - Teamtime screen object
     * @param label - event label
     * @param buttonDetail - button detail
     * #param properties - custom properties
     */
    fun trackButtonTap(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        buttonDetail: String = "",
        properties: Map<String, String>? = null,
    ) {
        // Same routing as the overload above, with the caller's properties passed through.
        trackButtonTap(
            label = label,
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            objectDetail = null,
            buttonDetail = buttonDetail,
            properties = properties
        )
    }

    /**
     * Call this method to send a general button tap event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param screenName - screen name (optional)
     * @param buttonDetail - button detail
     */
    @JvmOverloads
    fun trackButtonTap(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String?,
        buttonDetail: String = "",
    ) {
        // @JvmOverloads gives Java callers a variant without buttonDetail, which then defaults to
        // "".
        trackButtonTap(
            label = label,
            scopeArea = scopeArea,
            screenName = screenName,
            objectDetail = null,
            buttonDetail = buttonDetail,
            properties = null
        )
    }

    /**
     * Call this method to send a general button tap event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param screenName - screen name (optional)
     * @param buttonDetail - button detail
     * #param properties - custom properties
     */
    fun trackButtonTap(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String? = null,
        buttonDetail: String = "",
        properties: Map<String, String>? = null,
    ) {
        // Forwards with objectDetail null. screenName may be null, in which case the event has no
        // screen key.
        trackButtonTap(
            label = label,
            scopeArea = scopeArea,
            screenName = screenName,
            objectDetail = null,
            buttonDetail = buttonDetail,
            properties = properties
        )
    }

    /**
     * Call this method to send a general button tap event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param screenName - screen name (optional)
     * @param objectDetail - object type
     * @param buttonDetail - button detail
     * #param properties - custom properties
     */
    fun trackButtonTap(
        label: AnalyticsLabel,
        scopeArea: String,
        screenName: String? = null,
        objectDetail: String? = null,
        buttonDetail: String = "",
        properties: Map<String, String>? = null,
    ) {
        // The object type and action are always button and tap. buttonDetail is written
        // unconditionally, so an omitted detail is sent as an empty string. objectDetail goes to
        // OBJECT_DETAIL_KEY, a separate key from the UI detail key. The caller's properties are
        // applied last and can override any of these keys.
        val params = hashMapOf<String, String>()
        params[SCOPE_AREA_KEY.value] = scopeArea
        screenName?.let { params[SCREEN_KEY.value] = it}
        params[UI_OBJECT_KEY.value] = UiObjectType.BUTTON.value
        params[UI_ACTION_KEY.value] = UiActionType.TAP.value
        objectDetail?.let { params[OBJECT_DETAIL_KEY.value] = it}
        params[UI_OBJECT_DETAIL_KEY.value] = buttonDetail
        properties?.let { params.putAll(it) }
        trackEvent(label, params)    }
    // endregion

    /**
     * Call this method to send a general basic event
     *
     * @param name - event name
     * @param properties - (optional) - additional information for the event
     */
    fun trackBasicEvent(
        name: String,
        properties: Map<String, Any> = mapOf(),
    ) {
        // Goes straight to the manager: no testing-flag check, no dynamic properties and no
        // standard keys. Each value is turned into a string with toString, so 3 becomes "3" and
        // true becomes "true".
        segmentAnalyticsManager.trackEvent(name, properties.mapValues { it.value.toString() })
    }

    // region Data Event
    //DATA
    /**
     * Call this method to send a data event for a screen object
     *
     * @param context - analytics tracking screen object
     * @param label - event label
     */
    @JvmOverloads
    fun trackDataEvent(
        context: AnalyticsTracking,
        label: AnalyticsLabel,
        dataObject: String? = null,
        objectDetail: String? = null,
        properties: Map<String, String>? = null,
    ) {
        // Scope and screen come from the AnalyticsTracking object. @JvmOverloads gives Java
        // callers variants that drop trailing arguments from dataObject onward.
        trackDataEvent(
            scopeArea = context.analyticsScopeArea,
            screenName = context.analyticsScreenName,
            label =  label,
            dataObject = dataObject,
            objectDetail = objectDetail,
            properties = properties,
        )
    }

    /**
     * Call this method to send a general data event
     *
     * @param label - event label
     * @param scopeArea - analytics scope area
     * @param dataObject - data object
     * @param properties - (optional) - additional information for the event
     */
    fun trackDataEvent(
        scopeArea: String,
        screenName: String? = null,
        label: AnalyticsLabel,
        dataObject: String? = null,
        objectDetail: String? = null,
        properties: Map<String, String>? = null,
    ) {
        // Data events set ACTION_KEY to the data action and use OBJECT_KEY and OBJECT_DETAIL_KEY
        // instead of the UI keys. Screen, object and detail are left out when null, and the
        // caller's properties are merged last.
        val params = hashMapOf<String, String>()
        params[SCOPE_AREA_KEY.value] = scopeArea
        screenName?.let { params[SCREEN_KEY.value] = it}
        params[ACTION_KEY.value] = ActionType.DATA.value
        dataObject?.let { params[OBJECT_KEY.value] = it}
        objectDetail?.let { params[OBJECT_DETAIL_KEY.value] = it }
        properties?.let { params.putAll(it) }
        trackEvent(label, params)
    }
    // endregion

    fun syncEvents() {
        // Public entry point; the actual work is throttled inside runDailyEvents.
        runDailyEvents()
    }

    private fun runDailyEvents() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
        // The current time in epoch milliseconds. The same value is later stored as the new
        // marker, so the next 24-hour window is measured from the start of this run.
        val lastRecordedEventTimeStamp = Date().time //current date in milliseconds
        // A value of -1 means daily events have never run, so the first call always goes ahead.
        val previouslySyncedTimestamp =
            prefs.getLong(ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP, -1)
        // 86400000 ms is 24 hours. Example: if the last run was stored at 09:00, a call at 08:59
        // the next day gives 86340000 ms. That is under the limit, so nothing runs; at 09:00 or
        // later the batch runs.
        if (previouslySyncedTimestamp > -1L && DateTimeHelper.getMillisecondsBetweenDates(Date(previouslySyncedTimestamp), Date(lastRecordedEventTimeStamp)) < 86400000) return
        // Refreshes traits including time data traits. This returns at once because setUserTraits
        // works on its own coroutine.
        setUserTraits(true)
        // The steps run one after another on the calling thread. Steps without their own try/catch
        // (jobcode favorites, custom field favorites, missed geofence, no sync, timezone) let
        // exceptions escape. In that case the timestamp below is not written, so the next call
        // repeats the whole batch.
        trackJobcodeFavoritesEvent()
        trackCustomFieldFavoritesEvent()
        trackMissedGeofenceEvent()
        trackDailyGeofenceNotifications()
        trackDailyLocationEvents()
        SyncAnalytics.trackDailySyncTriggers()
        trackBatteryOptimization()
        trackNoSyncIn24HoursEvent()
        trackScheduleNotificationTimezoneDifferenceExists()

        // The timestamp is saved only after all steps return; apply() writes it asynchronously.
        prefs.edit()
            .putLong(ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP, lastRecordedEventTimeStamp)
            .apply()
    }

    private fun trackJobcodeFavoritesEvent() {
        // The last reported count is kept in PreferenceService under "favorite_jobcodes_count",
        // defaulting to 0.
        val previousFavoritesCount = PreferenceService.getInt("favorite_jobcodes_count", 0)
        val favoriteJobcodes = JobcodeService.getFavorites(UserService.getLoggedInUserId())
        // An event is sent only when the user has at least one favorite and the count has changed.
        // Example: stored 3, now 5 favorites, 2 of which have children. Then 5 is stored, and the
        // event carries detail "5" and parent_favorites_count "2". If favorites drop to 0, nothing
        // is sent and the old stored count stays.
        if (favoriteJobcodes.isNotEmpty() && previousFavoritesCount != favoriteJobcodes.size) {
            // The count is stored before the event is sent, so a later daily run with no change
            // sends nothing.
            PreferenceService.set("favorite_jobcodes_count", favoriteJobcodes.size)
            trackDataEvent(
                scopeArea = "jobcodes",
                label = AnalyticsLabel.JOBCODEFAVORITESCOUNT,
                dataObject = "favorite_jobcodes_count",
                objectDetail = favoriteJobcodes.size.toString(),
                properties = mapOf(
                    "parent_favorites_count" to favoriteJobcodes.filter { it.hasChildren }.size.toString()
                )
            )
        }
    }

    private fun trackCustomFieldFavoritesEvent() {
        // Same change detection as the jobcode favorites, using its own stored key.
        val previousFavoritesCount = PreferenceService.getInt("favorite_custom_field_item_count", 0)
        val currentFavoritesCount = CustomFieldService.getCustomFieldItemFavoritesCount()

        // A count of 0 is never reported or stored, so a drop to zero leaves the old stored count
        // in place.
        if (currentFavoritesCount != 0 && previousFavoritesCount != currentFavoritesCount) {
            PreferenceService.set("favorite_custom_field_item_count", currentFavoritesCount)
            // Sent through AnalyticsTracker.trackEvent directly. This bypasses this class's
            // trackEvent, its testing-flag check and its dynamic properties.
            AnalyticsTracker.trackEvent(
                scopeArea = "workflow",
                screen = "custom_field_item_favorites_count",
                action = "completed",
                properties = mapOf("favorite_custom_field_item_count" to currentFavoritesCount.toString())
            )
        }
    }

    private fun trackMissedGeofenceEvent() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
        // The counter lives in default SharedPreferences under MISSED_GEOFENCE_EXIT_COUNTER; this
        // class only reads and clears it.
        val missedGeofenceEvents =
            prefs.getInt(MISSED_GEOFENCE_EXIT_COUNTER, 0)
        if (missedGeofenceEvents > 0) {
            // The counter is reset to 0 before the event is sent, so each batch of missed exits is
            // reported once. Example: counter 4 is reset, and the event carries detail "4".
            val editor = prefs.edit()
            editor.putInt(MISSED_GEOFENCE_EXIT_COUNTER, 0)
            editor.apply()
            trackDataEvent(
                scopeArea = "geofence",
                label = AnalyticsLabel.MISSEDGEOFENCECOUNT,
                dataObject = "geofence_missed_events",
                objectDetail = missedGeofenceEvents.toString()
            )
        }
    }

    private fun trackDailyGeofenceNotifications() {
        try {
            // The enter and exit counters are handled separately. Each is reported, then reset to
            // 0, and only when it is positive.
            val missedEntryEvents =
                PreferenceService.getInt("geofenceDailyEnterNotificationCountPreference", 0)
            if (missedEntryEvents > 0) {
                trackDataEvent(
                    scopeArea = "geofence",
                    label = AnalyticsLabel.GEOFENCE_DAILYENTERNOTIFICATIONS,
                    dataObject = "daily_enter_notifications",
                    objectDetail = missedEntryEvents.toString())
                // Reset after reporting. If a BrivaDorObjectException is thrown first, the catch
                // below logs it and the exit counter is not processed in this run.
                PreferenceService.set("geofenceDailyEnterNotificationCountPreference", 0)
            }

            val missedExitEvents =
                PreferenceService.getInt("geofenceDailyExitNotificationCountPreference", 0)
            if (missedExitEvents > 0) {
                trackDataEvent(
                    scopeArea = "geofence",
                    label = AnalyticsLabel.GEOFENCE_DAILYEXITNOTIFICATIONS,
                    dataObject = "daily_exit_notifications",
                    objectDetail = missedExitEvents.toString())
                PreferenceService.set("geofenceDailyExitNotificationCountPreference", 0)
            }

        } catch (e: BrivaDorObjectException) {
            // Only BrivaDorObjectException is caught here, and any other exception reaches the
            // caller.
            WLog.error(
                "Error saving daily geofence BrivaDorPreference - stacktrace: " +
                        Log.getStackTraceString(e))
        }
    }

    private fun trackDailyLocationEvents() {
        try {
            // The value is stored as a string and parsed; the default "0" sends no event. A value
            // that is not an integer ends the whole method via return, so the later counters are
            // skipped in this run.
            val maxDistance = PreferenceService.get(AnalyticsLabel.LOCATION_PROVIDER_MAX_DISTANCE.name, "0").toIntOrNull() ?: return
            if(maxDistance > 0) {
                trackDataEvent(
                    scopeArea = "locationProvider",
                    label = AnalyticsLabel.LOCATION_PROVIDER_MAX_DISTANCE,
                    dataObject = "locationProvider-location-lag",
                    objectDetail = maxDistance.toString())
                // Each counter is sent and then reset to 0, in the order distance, accuracy,
                // speed.
                PreferenceService.set(AnalyticsLabel.LOCATION_PROVIDER_MAX_DISTANCE.name, 0)
            }

            val rejectedAccuracy = PreferenceService.get(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_BAD_ACCURACY.name, "0").toIntOrNull() ?: return
            if(rejectedAccuracy > 0) {
                trackDataEvent(
                    scopeArea = "locationProvider",
                    label = AnalyticsLabel.LOCATION_PROVIDER_REJECTED_BAD_ACCURACY,
                    dataObject = "locationProvider-location-bad-accuracy",
                    objectDetail = rejectedAccuracy.toString())
                PreferenceService.set(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_BAD_ACCURACY.name, 0)
            }

            val rejectedSpeed = PreferenceService.get(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_HIGH_SPEED.name, "0").toIntOrNull() ?: return
            if(rejectedSpeed > 0) {
                trackDataEvent(
                    scopeArea = "locationProvider",
                    label = AnalyticsLabel.LOCATION_PROVIDER_REJECTED_HIGH_SPEED,
                    dataObject = "locationProvider-location-bad-speed",
                    objectDetail = rejectedSpeed.toString())
                PreferenceService.set(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_HIGH_SPEED.name, 0)
            }

        } catch (e: BrivaDorObjectException) {
            // Only BrivaDorObjectException is caught. The message text is shared with the geofence
            // method.
            WLog.error(
                "Error saving daily geofence BrivaDorPreference - stacktrace: " +
                        Log.getStackTraceString(e))
        }
    }

    private fun trackBatteryOptimization() {
        try {
            // The stored status is null until it is first recorded, then "enabled" or "disabled".
            val currentStatus = PreferenceService.get("battery_optimization_status")

            if (currentStatus == null) {
                // First run: the current system state is stored and reported. Later runs send an
                // event only when the state has flipped from the stored value, and then store the
                // new value. An unchanged state sends nothing.
                val status = if (SystemUtil.isBatteryOptimizationDisabled()) {
                    "disabled"
                } else {
                    "enabled"
                }

                PreferenceService.set("battery_optimization_status", status)

                trackDataEvent(
                    scopeArea = "general",
                    label = AnalyticsLabel.BATTERYOPTIMIZATION_STATUS,
                    dataObject = "battery_optimized",
                    objectDetail = status
                )
            } else if (SystemUtil.isBatteryOptimizationDisabled() && currentStatus == "enabled") {
                // Stored value was "enabled" but optimization is now disabled, so "disabled" is
                // recorded and reported.
                PreferenceService.set("battery_optimization_status", "disabled")

                trackDataEvent(
                    scopeArea = "general",
                    label = AnalyticsLabel.BATTERYOPTIMIZATION_STATUS,
                    dataObject = "battery_optimized",
                    objectDetail = "disabled"
                )
            } else if (!SystemUtil.isBatteryOptimizationDisabled() && currentStatus == "disabled") {
                // The reverse case: stored value was "disabled" but optimization is now active, so
                // "enabled" is recorded and reported.
                PreferenceService.set("battery_optimization_status", "enabled")

                trackDataEvent(
                    scopeArea = "general",
                    label = AnalyticsLabel.BATTERYOPTIMIZATION_STATUS,
                    dataObject = "battery_optimized",
                    objectDetail = "enabled"
                )
            }

        } catch (exc: Exception) {
            // Unlike the geofence and location methods, any Exception is caught here.
            WLog.error(
                "Error saving battery optimization BrivaDorPreference - stacktrace: " +
                        Log.getStackTraceString(exc))
        }
    }

    private fun trackNoSyncIn24HoursEvent() {
        // No event is sent when lastSyncDown is null.
        val lastSyncDown =
            BrivaDorDataHelper(BrivaDorMobile.getContext()).lastSyncDown
        lastSyncDown?.let {
            val lastSyncDownDate = DateTimeHelper.getInstance().dateFromString(lastSyncDown,
                "yyyy-MM-dd'T'HH:mm:ssZ")
            val currentDate = Date()
            // Integer division truncates, so 24 h 59 min gives 24. That is not over the threshold,
            // so an event needs at least 25 full hours since the last sync down.
            val hoursSinceLastSync = (currentDate.time - lastSyncDownDate.time) / 1000 / 3600
            val hoursSinceLastSyncThreshold = 24L

            if (hoursSinceLastSync > hoursSinceLastSyncThreshold) {
                WLog.info("Last successful sync was over $hoursSinceLastSyncThreshold hours ago. Creating an analytic event.")
                val properties = hashMapOf("hoursSinceLastSync" to hoursSinceLastSync.toString())
                // Details of the current sync error, if there is one, are added. Endpoint,
                // direction and statusCode are each included only when non-null.
                val brivaDorSyncError = BrivaDorSyncError.getCurrentSyncError()
                brivaDorSyncError?.let { syncError ->
                    syncError.endpoint?.let { endpoint -> properties.put(
                        "endpoint",
                        endpoint
                    ) }
                    syncError.syncDirection?.let { syncDirection -> properties.put("direction", syncDirection) }
                    syncError.statusCode?.let { statusCode -> properties.put(
                        "statusCode",
                        statusCode.toString()
                    ) }
                }

                // Goes through the shared instance's trackDataEvent with no screen, data object or
                // detail. Only scope, the data action and these properties are sent.
                shared.trackDataEvent(
                    scopeArea = "syncing",
                    label = AnalyticsLabel.SYNC_NOSYNCFOR24HOURS,
                    properties = properties
                )
            }
        }
    }

    fun trackMissingProjectsCount() {
        // Logs at critical level only when the count is positive; no analytics event is sent.
        val countOfMissingProjects = JobcodeDao.getCountOfMissingProjects()

        if (countOfMissingProjects > 0) {
            WLog.crit("User has " + countOfMissingProjects + " missing projects")
        }
    }

    /**
     * Adding dynamic event properties dynamically for every event you are capturing
     */
    internal fun getHostAppEventProperties(): Map<String, String> {
        // Used both as AnalyticsTracker's host-app hook (set in initializeSegment) and inside
        // getDynamicEventProperties. The value is "true" when BrivaDorMobile.isVisible is false.
        return mapOf(
            "app_in_background" to (!BrivaDorMobile.isVisible).toString()
        )
    }

    private fun getDynamicEventProperties(): Map<String, String> {
        // The network keys are on the right of plus, so they win if both maps share a key.
        return getHostAppEventProperties() + NetworkUtil.getNetworkAnalytics()
    }

    /**
     * Compares device timezone with timezone for schedule events and tracks number of schedule events same and different from the device timezone
     */
    private fun trackScheduleNotificationTimezoneDifferenceExists() {
        // Each event's timezone must be a zone ID that kotlinx.datetime's TimeZone.of accepts.
        // Otherwise it throws, and the exception escapes through runDailyEvents.
        val scheduleEvents = ScheduleEventDao.getScheduleEventsForDate()

        // Partition is used to put two lists into a pair, the first part being schedule events for the device timezone and the second part being schedule events in different timezones
        val (localScheduleEvents, remoteScheduleEvents) = scheduleEvents.partition { scheduleEvent ->
            val eventTimezone = scheduleEvent.timezone
            // Offsets are compared at the current instant, not zone IDs. Two different zones that
            // share an offset right now, such as America/Phoenix and America/Denver outside
            // daylight saving time, count as the same timezone.
            val eventZoneOffset = TimeZone.of(eventTimezone).offsetAt(Instant.current())
            val deviceZoneOffset = TimeZone.currentSystemDefault().offsetAt(Instant.current())
            eventZoneOffset == deviceZoneOffset
        }

        // Only track when at least one schedule event is in a different timezone
        if (remoteScheduleEvents.isEmpty()) return

        // The flag below is true if any one of these reminder types is active for the logged-in
        // user.
        val shiftReminderTypes = setOf(
            "shift-published",
            "shift-start-before",
            "shift-start-after",
            "shift-end-after",
        )
        val isReminderEnabled = ReminderService.isAnyReminderTypeActiveForUserId(shiftReminderTypes, UserService.getLoggedInUserId())

        // Sent through AnalyticsTracker.trackEvent directly, bypassing this class's trackEvent.
        // Example: 3 events at the device offset and 1 at another give counts "3" and "1".
        AnalyticsTracker.trackEvent(
            scopeArea = "workflow",
            screen = "schedule_notification_timezone_insight",
            action = "completed",
            properties = mapOf(
                "schedule_event_count_same_timezone" to localScheduleEvents.size.toString(),
                "schedule_event_count_different_timezone" to remoteScheduleEvents.size.toString(),
                "schedule_reminders_enabled" to isReminderEnabled.toString()
            )
        )
    }

    companion object {
        /**
         * Created on first access. Kotlin's default lazy is synchronized, so concurrent first
         * accesses get a single instance.
         */
        val shared: AnalyticsEngine by lazy { AnalyticsEngine() }

        /**
         * Key for the epoch-millisecond time of the last daily batch, stored in default
         * SharedPreferences.
         */
        const val ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP =
            "com.brivador.analyticsengine.dailyEventTimestamp"
        /**
         * Key of the missed-geofence-exit counter that trackMissedGeofenceEvent reads and clears.
         */
        const val MISSED_GEOFENCE_EXIT_COUNTER =
            "com.brivador.analyticsengine.missedGeofenceExitCounter"
        /**
         * Plain scope-area string constant.
         */
        const val TIME_TRACKING_SCOPE = "time_tracking"
    }
}
