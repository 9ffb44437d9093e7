/*
 * Decides from the company's location_tracking setting whether the app must, may or must not track
 * location, and runs the prompts and enforcement that follow from that answer. Every other method
 * starts from getClientLocationTrackingSetting, which feeds the Required, Optional and Off checks,
 * the stored "track_location" preference, the permission-then-accuracy chain for nearby jobcodes
 * and the one-time optional prompt. checkLocationServicesAccess builds on
 * areLocationPermissionsInGoodState: when the state is not acceptable and the user may enter
 * mobile time, it flags the active timesheet, force clocks the user out and records an analytics
 * event. The state these methods share is the default SharedPreferences key "track_location" and
 * the PreferenceService key "location_dialog_primed".
 */
package com.brivador.android.rtb.modules.location

import android.app.Activity
import android.content.Context

import androidx.preference.PreferenceManager

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.enums.ClientLocationSetting
import com.brivador.android.rtb.modules.location.settings.EnableOptionalLocationFragment
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.ForceClockOutReason
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.removeMilliseconds
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BatteryManagerHelper
import com.brivador.android.utils.helpers.PowerManagerHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

/**
 * Access the location permissions needed by the app and check if they are available
 */
object LocationSettingService {

    const val MOBILE_APP_SETTINGS_CATEGORY = "mobile_app_settings"
    const val LOCATION_TRACKING_SETTING_NAME = "location_tracking"
    const val BETA_NEARBY_JOBCODES = "feature_gate_nearby_jobcodes"
    /**
     * The low battery test is inclusive, so a reading of 15 counts as low and 16 does not.
     */
    const val MINIMUM_BATTERY_PERCENTAGE = 15

    fun getClientLocationTrackingSetting(): String {
        // The Optional display name is passed as the third argument for use when the setting is
        // absent. Callers compare the result with display names, so the stored value has to match
        // one of them exactly.
        return SettingService.get(
            MOBILE_APP_SETTINGS_CATEGORY, LOCATION_TRACKING_SETTING_NAME,
            ClientLocationSetting.OPTIONAL.displayName
        )
    }

    /**
     * Whether we need to force turn on location services
     */
    fun isLocationTrackingRequired(): Boolean {
        // Each of these three checks reads the setting again. A value that matches no display name
        // makes all three return false.
        return getClientLocationTrackingSetting() == ClientLocationSetting.REQUIRED.displayName
    }

    /**
     * Whether to prompt user to enable location services while offering choice of using the apps without it
     */
    fun isLocationTrackingOptional(): Boolean {
        return getClientLocationTrackingSetting() == ClientLocationSetting.OPTIONAL.displayName
    }

    /**
     * Whether to disable access to location services
     */
    fun isLocationTrackingOff(): Boolean {
        return getClientLocationTrackingSetting() == ClientLocationSetting.OFF.displayName
    }

    /**
     * Gate to check if this feature should be accessible by this user/userType based on settings
     */
    fun isNearbyJobsEnabled(): Boolean {
        // Only the exact value 1 opens the gate, so 0, 2 or any other value leaves nearby jobcodes
        // off.
        return SettingService.getInternalBetaOption(BETA_NEARBY_JOBCODES) == 1
    }

    fun isTrackingLocations(context: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val clientLocationTrackingSetting = getClientLocationTrackingSetting()
        // This starts as true and keeps that value when the setting is unexpected, so an unknown
        // value is logged and treated as tracking on.
        var locationTracking = true

        if (clientLocationTrackingSetting == ClientLocationSetting.REQUIRED.displayName) {
            locationTracking = true
        } else if (clientLocationTrackingSetting == ClientLocationSetting.OFF.displayName) {
            locationTracking = false
        } else if (clientLocationTrackingSetting == ClientLocationSetting.OPTIONAL.displayName) {
            // Under Optional the user's stored choice decides, and it is true if no choice was
            // ever saved.
            locationTracking = sharedPreferences.getBoolean("track_location", true)
        } else {
            WLog.crit("Setting for mobile_app_settings - location_tracking returned something unexpected: $clientLocationTrackingSetting")
        }

        // The effective result is written back, so the preference always mirrors it: Required
        // forces true, Off forces false and an unexpected value stores true.
        sharedPreferences.edit().putBoolean("track_location", locationTracking).apply()
        return locationTracking
    }

    fun checkHighAccuracySetting(activity: Activity?, completion: (Boolean) -> Unit) {
        val locationRequired = isLocationTrackingRequired()
        if (activity == null) {
            // With no activity nothing can be shown, so the check passes only when location is not
            // required.
            completion(!locationRequired)
            return
        }

        val context = activity

        // locationIsOn receives the required flag, so what counts as on may depend on whether
        // tracking is mandatory.
        if (LocationService.locationIsOn(context, locationRequired)) {
            completion(true)
        } else if (locationRequired) {
            // The completion runs with false before the required-settings screen is shown, so the
            // caller stops at once and does not wait for the screen.
            completion(false)
            AlertDialogHelper().showLocationSettingRequiredScreen()
        } else if (isLocationTrackingOptional()) {
            // location is off, offer the user to turn it on
            AlertDialogHelper().createAlertDialogWithActions(
                context,
                activity.getString(R.string.allow_location_setting_on_title),
                activity.getString(R.string.allow_location_setting_on_message),
                activity.getString(R.string.turn_on),
                { _, _ ->
                    LocationService.requestLocationEnabled(activity)
                    // The completion runs with true right after the enable request, without
                    // waiting for the outcome. Under Optional, both the turn-on and not-now
                    // buttons let the caller continue.
                    completion(true)
                },
                activity.getString(R.string.not_now),
                { _, _ ->
                    completion(true)
                }
            )
        } else {
            // This branch covers Off or an unexpected setting with location off, and neither
            // blocks the caller.
            completion(true)
        }
    }

    /**
     * The checks run in order: Google Play Services first, then the location permission, then
     * checkHighAccuracySetting. Each failing step ends with false and stops the later ones.
     */
    fun isLocationSettingsValidForNearbyJobs(
        activity: Activity,
        completion: (Boolean) -> Unit = {}
    ) {

        val context = activity

        val dataHelper = BrivaDorDataHelper(context)

        if (dataHelper.needsGooglePlayServicesAndIsNotInstalled()) {
            dataHelper.showGooglePlayServices()
            completion(false)
        } else if (LocationPermissionService.locationIsGranted(context).not()) {
            // Granting the permission leads on to the accuracy check, while a denial ends with
            // false.
            LocationPermissionService.requestLocationPermission(
                activity = activity
            ) { permissionActionResult: Boolean ->
                if (permissionActionResult) {
                    checkHighAccuracySetting(activity, completion)
                } else {
                    completion(false)
                }
            }
        } else {
            checkHighAccuracySetting(activity, completion)
        }
    }

    /**
     * Call showOptionalLocationModal() to prompt the user on whether to enable location
     * setting or not, while allowing them to use the application without it
     */
    fun showOptionalLocationModal(activity: Activity?, completion: () -> Unit) {

        // Once this flag is set, the modal is never shown again on this install.
        val isDialogPrimed = PreferenceService.getBoolean("location_dialog_primed", false)

        // The completion runs without the modal if there is no activity, the modal was already
        // shown, the setting is not Optional, or permission is already granted.
        if (activity == null || isDialogPrimed || isLocationTrackingOptional().not() || LocationPermissionService.locationIsGranted(activity, false)) {
            completion()
            return
        }

        val context: Context = activity

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // mark the dialog as primed so it is only shown once
        try {
            // The flag is set before the screen launches, so a launch that fails still counts as
            // shown. A failed save is only logged, and the modal is still shown.
            PreferenceService.set("location_dialog_primed", true)
        } catch (e: Exception) {
            WLog.crit("Could not save preference location_dialog_primed", e)
        }

        // Launching the screen is posted to the UI thread because callers may arrive here from
        // another thread.
        activity.runOnUiThread {
            activity.startActivity(
                EnableOptionalLocationFragment.getLaunchIntent(
                    context,
                    {
                        // Accepting stores tracking as on and opens the app settings before the
                        // completion runs. Declining stores it as off.
                        sharedPreferences.edit().putBoolean("track_location", true).apply()
                        BrivaDorMobile.openSettings()
                        completion()
                    },
                    {
                        sharedPreferences.edit().putBoolean("track_location", false).apply()
                        completion()
                    }
                )
            )
        }
    }

    /**
     * Check if location permissions are in an acceptable state. Returns false only if location tracking is
     * required and the user is on the clock (not on a break) without location services or permission,
     * unless a low battery is tolerated. Otherwise, return true
     */
    fun areLocationPermissionsInGoodState(
        context: Context,
        flagIfLowPower: Boolean = false
    ): Boolean {
        // Power-save mode with the app not visible counts as location on, which avoids a false
        // alarm while the app is in the background.
        val locationServicesAreOn = (LocationService.locationIsOn(context)
                || (PowerManagerHelper.isInPowerSaveMode && !BrivaDorMobile.isVisible))

        // Any one of these conditions ends the check as acceptable before any user or timesheet
        // lookups happen.
        if ((LocationPermissionService.locationIsGranted(context, false) && locationServicesAreOn)
            || DevModeService.isSupportUser()
            || !isLocationTrackingRequired()
        ) {
            // no need to check location permissions as we're either: location is already on, we're signed in as a support user, or location tracking isn't required.
            WLog.info("No need to check location permissions as we're either: location is already on, we're signed in as a support user, or location tracking isn't required.")
            return true
        }

        val userId: Int = UserService.getLoggedInUserId()

        if (!BrivaDorTimesheet.isUserOnTheClock(userId)) {
            WLog.info("Location permissions are in an acceptable state as user isn't on the clock")
            return true
        }

        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId)
        if (activeTimesheet == null) {
            WLog.info("Location permissions are in an acceptable state as there's no active timesheet for userId $userId")
            return true
        }

        if (JobcodeService.isBreakJobcode(activeTimesheet.jobcodeId)) {
            WLog.info("Location permissions are in an acceptable state as user is on a break")
            return true
        }

        // User is on the clock without location
        // check battery level
        val batteryLevel = BatteryManagerHelper.getBatteryLevel()
        // For example, at 12 percent with flag calculation on this returns true. With flag
        // calculation off it falls through and returns false.
        if (batteryLevel <= MINIMUM_BATTERY_PERCENTAGE) {
            val flagCalculationEnabled = FlagsService.isMobileFlagCalculationEnabled()

            // if the battery level is a problem, flag the timesheet, but don't clock them out
            if (flagIfLowPower && flagCalculationEnabled) {
                FlagsService.flagTimesheet(activeTimesheet, FlagType.LOW_BATTERY)
                FlagsService.flagTimesheet(activeTimesheet, FlagType.LOCATION_NOT_SHARED)
                WLog.info("Phone battery level is less than $MINIMUM_BATTERY_PERCENTAGE percent. Flagging timesheet, but not " +
                        "clocking them out.")
            }

            WLog.info("Location permissions are in an acceptable state as user's device is low battery")
            // Low battery is tolerated only while mobile flag calculation is enabled.
            if (flagCalculationEnabled) {
                return true
            }
        }

        WLog.warn("Location permissions are NOT in an acceptable state!")
        return false
    }

    fun checkLocationServicesAccess(context: Context) {
        val userId: Int = UserService.getLoggedInUserId()
        // Without an active timesheet there is nothing to enforce, so the method returns before
        // any permission checks.
        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId) ?: return

        // Passing true lets the low battery path flag the timesheet instead of clocking the user
        // out.
        if (areLocationPermissionsInGoodState(context, true)) {
            return
        }

        // Users without mobile time entry permission are left clocked in, even though location is
        // required.
        if (!PermissionService.hasMobileTimeEntryPermission()) {
            WLog.info("Location permissions are denied and are required by the company, but the" +
                    " user does not have mobile time entry permissions, not attempting to clock out.")
            return
        }

        WLog.info("Location services were denied and ARE required as per company settings." +
                " Will attempt to Force Clock Out the user.")

        val batteryLevel = BatteryManagerHelper.getBatteryLevel()
        // This repeats the location-on test from areLocationPermissionsInGoodState so that the
        // analytics event records the same view of the state.
        val isLocationOn = (LocationService.locationIsOn(context)
                || !BrivaDorMobile.isVisible && PowerManagerHelper.isInPowerSaveMode)
        val isLocationPermissionGranted = LocationPermissionService.locationIsGranted(context, false)

        val props = mutableMapOf(
            "battery" to batteryLevel.toString(),
            "location_on" to isLocationOn.toString(),
            "location_granted" to isLocationPermissionGranted.toString()
        )

        // The flag is applied before the clock-out. Only TimesheetInvalidException is caught here,
        // and any other exception leaves the method without sending the analytics event.
        try {
            if (FlagsService.isMobileFlagCalculationEnabled()) {
                FlagsService.flagTimesheet(activeTimesheet, FlagType.LOCATION_NOT_SHARED)
            }
            WLog.info("Phone battery level $batteryLevel, Location on $isLocationOn, Location permission " +
                            "granted $isLocationPermissionGranted")
            BrivaDorTimesheet.clockOutUser(
                userId,
                Date().removeMilliseconds(),
                ForceClockOutReason.LOCATION_NOT_SHARED,
                null
            )
        } catch (e: TimesheetInvalidException) {
            WLog.error("Problem clocking out user: ${e.message}")
            NotificationHelper.postNotificationForForceClockOutFailure(context)
            // The exception text goes into the analytics properties, so the event records which
            // clock-outs failed.
            props["caught_exception"] = e.toString()
            AlertDialogHelper().showLocationSettingRequiredWhileOnClockScreen()
        }

        // The event is sent after both a successful clock-out and a caught
        // TimesheetInvalidException.
        AnalyticsEngine.shared.trackDataEvent(
            "locations",
            null,
            AnalyticsLabel.LOCATIONSERVICE_FORCEDCLOCKOUT,
            null,
            null,
            props
        )
    }
}
