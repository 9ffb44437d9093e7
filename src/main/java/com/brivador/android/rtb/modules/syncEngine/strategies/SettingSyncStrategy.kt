package com.brivador.android.rtb.modules.syncEngine.strategies

import android.Manifest
import android.content.Context
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.logRetrofitError
import com.brivador.android.modules.network.retrofit.JsonPrimitive
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.appToApp.BrivaDorApp2AppManager
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.DbSetting
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.SettingsDetailsDto
import com.brivador.android.rtb.modules.settings.SettingsGetResponse
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.AlertDialogHelper
import org.json.JSONObject
import java.util.Date

/**
 * Syncs settings down. It saves them, and after an incremental sync it compares schedule and
 * location settings from before and after the save to choose follow-up syncs, cleanups and
 * notifications.
 */
object SettingSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.SETTINGS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        val context = BrivaDorMobile.getContext()
        
        val me = UserService.getLoggedInUser() ?: throw NotSignedInException()
        val apiId = me.apiId ?: throw NotSignedInException()
        
        // Capture state BEFORE API call
        val oldScheduleView = if (lastSyncTime != null) BrivaDorScheduleEvent.getScheduleViewPreference(me.id) else 0
        val oldScheduleManage = if (lastSyncTime != null) BrivaDorScheduleEvent.getScheduleManagePreference(me.id) else BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_NONE
        // Old values must be read before saveData, because it overwrites the stored settings and
        // reloads the SettingService cache. On an initial sync they are never compared, so fixed
        // defaults are enough.
        val oldLocationTrackingRequired = (lastSyncTime != null) && LocationSettingService.isLocationTrackingRequired()
        val oldLocationTrackingOptional = (lastSyncTime != null) && LocationSettingService.isLocationTrackingOptional()
        val oldLocationTrackingOff = (lastSyncTime != null) && LocationSettingService.isLocationTrackingOff()
        val oldIsTrackingLocations = (lastSyncTime != null) && LocationSettingService.isTrackingLocations(context)

        // 1. Fetch from network
        val response = try {
            // Failures are logged and rethrown, so nothing is saved and the sync fails.
            RetrofitApi.getSettings().get(apiId, lastSyncTime)
        } catch (e: Throwable) {
            e.logRetrofitError()
            throw e
        }
        // Settings are saved before the initial-sync return, so a first sync still stores them
        // without posting notifications.
        saveData(response.results.settings, me.id)

        // 2. If initial sync, we're done
        if (lastSyncTime == null) {
            return StrategyResult()
        }
        
        // 3. Compare and determine what follow-ups are needed
        val newScheduleView = BrivaDorScheduleEvent.getScheduleViewPreference(me.id)
        val newScheduleManage = BrivaDorScheduleEvent.getScheduleManagePreference(me.id)
        val newLocationTrackingRequired = LocationSettingService.isLocationTrackingRequired()
        val newLocationTrackingOptional = LocationSettingService.isLocationTrackingOptional()
        val newLocationTrackingOff = LocationSettingService.isLocationTrackingOff()

        val followUps = mutableSetOf<SyncableEntity>()

        // The view preference is compared numerically. A higher value drops the stored
        // "schedule_events" sync status before the follow-up is queued.
        if (newScheduleView > oldScheduleView) {
            WLog.info("User's schedule view preference has increased. Re-syncing schedule events endpoints")
            TimeDatabase.syncStatusDao.deleteEndpoint("schedule_events")
            followUps.add(SyncableEntity.SCHEDULE_EVENT)
        }

        // Only a change into COMPANY triggers a users re-sync. A change away from it does nothing
        // here.
        if (newScheduleManage != oldScheduleManage && newScheduleManage == BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_COMPANY) {
            WLog.info("User's schedule manage preference has increased to company. Re-syncing down all users.")
            TimeDatabase.syncStatusDao.deleteEndpoint("users")
            followUps.add(SyncableEntity.USERS)
        }

        // A lower view preference only removes local events and queues no sync.
        if (oldScheduleView > newScheduleView) {
            WLog.info("User's schedule view preference has decrease. Cleaning up schedule events that are no longer visible")
            BrivaDorScheduleEvent.cleanUpScheduleEvents(me.id)
        }

        // Handle location setting changes
        if (oldLocationTrackingOff && newLocationTrackingRequired && !TimesheetService.isClockedIn(me)) {
            NotificationHelper.postNotificationForRequiredLocationsOn(
                context,
                !AlertDialogHelper().shouldAskForPermission(context, Manifest.permission.ACCESS_FINE_LOCATION),
                LocationPermissionService.locationIsGranted(context, false)
            )
        } else if (oldLocationTrackingOptional && newLocationTrackingRequired) {
            val hasFineLocationPermission = !AlertDialogHelper().shouldAskForPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            val locationGranted = LocationPermissionService.locationIsGranted(context, false)
            // Going from optional to required notifies only if tracking was not running before or
            // a permission is still missing.
            if (!oldIsTrackingLocations || !hasFineLocationPermission || !locationGranted) {
                NotificationHelper.postNotificationForRequiredLocationsOn(
                    context,
                    hasFineLocationPermission,
                    locationGranted
                )
            }
        } else if ((oldLocationTrackingOff || oldLocationTrackingRequired) && newLocationTrackingOptional) {
            NotificationHelper.postNotificationForRequiredLocationsOpt(context)
        } else if ((oldLocationTrackingOptional || oldLocationTrackingRequired) && newLocationTrackingOff) {
            NotificationHelper.postNotificationForRequiredLocationsOff(context)
        }

        // Update user traits
        AnalyticsEngine.shared.setUserTraits()
        
        // Refresh tab bar if needed
        TabConfiguration.refreshTabBarIfNeeded()
        
        return StrategyResult(followUpSyncs = followUps)
    }

    /**
     * Existing rows keep their userLocalDbId and get only a new value. userId is set only on new
     * rows. Each lookup scans every loaded setting in the received categories.
     */
    fun saveData(settingDtos: Map<String, SettingsDetailsDto>, userId: Int) {
        val existingSettings = TimeDatabase.settingDao.findByCategories(settingDtos.keys)
        val settingsToSave = settingDtos.flatMap { (key, value) ->
            value.settings.map { (k, v) ->
                val existingSetting = existingSettings.find { it.category == key && it.name == k }
                // Null and non-primitive values are stored as the text "null".
                val stringValue = (v as? JsonPrimitive)?.value ?: "null"
                
                existingSetting?.apply { this.value = stringValue }
                    ?: DbSetting(category = key, name = k, value = stringValue, userLocalDbId = userId)
            }
        }
        TimeDatabase.settingDao.save(settingsToSave)
        
        // Refresh the cache
        SettingService.initializeCache()
        
        // Runs only when the response includes this category, after the cache reload.
        settingDtos["mobile_app_integrations"]?.let { mobileAppIntegrationsData ->
            handleIntegrationSaving(mobileAppIntegrationsData)
        }
    }

    private fun handleIntegrationSaving(mobileAppIntegrationData: SettingsDetailsDto) {
        // installed is text. toInt throws on non-numeric text, and JSONObject throws if apps is
        // not a JSON object. For example, installed "1" with apps "{...}" becomes
        // {"settings":{"installed":1,"apps":{...}}}.
        val installed = (mobileAppIntegrationData.settings["installed"] as? JsonPrimitive)?.value
        if (installed != null) {
            // Blank apps text is treated the same as a missing value.
            val appsData = (mobileAppIntegrationData.settings["apps"] as? JsonPrimitive)?.value?.takeIf { it.isNotBlank() }
            if (appsData != null) {
                val integrationsJsonObject = JSONObject().apply {
                    put("installed", installed.toInt())
                    put("apps", JSONObject(appsData))
                }
                val integrationsSettingsJsonObject = JSONObject().apply {
                    put("settings", integrationsJsonObject)
                }
                BrivaDorApp2AppManager.upsertMobileAppIntegrations(integrationsSettingsJsonObject)
            } else {
                WLog.debug("No app2app data found to process")
            }
        } else {
            WLog.error("No 'installed' value found when processing mobile app integrations")
        }
    }
}
