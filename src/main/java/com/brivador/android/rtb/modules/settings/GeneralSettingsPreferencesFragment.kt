/*
 * Builds the general settings screen from an XML resource, then removes or hides entries depending
 * on the loaded TIME capability, admin permission, sign-in state, location tracking and feature
 * gates. While the fragment is resumed, it listens to the shared preferences behind the screen.
 * For each changed key it logs, sends analytics and copies the value into PreferenceService. It
 * then runs that key's side effect, such as starting or stopping location tracking, forcing a sync
 * or clearing crew data, or switching night mode and recreating the activity. Taps on any
 * preference are passed on as the preference key to a callback that the host sets through
 * setNotificationsCallback. The listener is added in onResume and removed in onPause, so changes
 * made while paused are not handled here.
 */
package com.brivador.android.rtb.modules.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.TabOrdering.RefreshBottomBarEvent
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.AlertDialogActionHandler
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.hammerhead.R

class GeneralSettingsPreferencesFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener,
    AnalyticsTracking {
    /**
     * Receives the key of each tapped preference. It stays null until setNotificationsCallback is
     * called, and until then taps are only logged as critical.
     */
    private var generalSettingsCallback: ((String) -> Unit)? = null

    // region Analytics
    override val analyticsScopeArea = "settings"
    override val analyticsScreenName = "general_settings"

    // region Initialization
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // listView can be null here, so the padding reset is skipped in that case.
        val lv = listView
        lv?.setPadding(0, 0, 0, 0)
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // Must run first, because every findPreference call below looks up keys defined in this
        // XML resource.
        addPreferencesFromResource(R.xml.preference_settings_general)
        // If the category is missing, none of the removals in this block run.
        val category = findPreference<PreferenceCategory>("general_category")
        category?.let { generalCategory ->
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                || !PermissionService.isAdmin(UserService.getLoggedInUserId())
            ) {
                // Kept only when the TIME capability loaded and the logged-in user is an admin.
                generalCategory.removeIfExists("treat_admin_as_manager")
            }
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                || LocationSettingService.isLocationTrackingOff()
            ) {
                // Kept only when the TIME capability loaded and isLocationTrackingOff() is false.
                generalCategory.removeIfExists("track_location")
            }

            // remove fido configuration setting if user is not signed in
            if (!AuthClient.isUserSignedIn()) {
                generalCategory.removeIfExists("fido")
            }

            //setup dark theme setting preference
            val activity = activity as BrivaDorActivity?
            if (activity == null) {
                // A non-null activity of another type makes the cast above throw, so this branch
                // runs only when no activity is attached.
                generalCategory.removeIfExists("dark_theme_setting")
            } else {
                val darkThemePreference =
                    findPreference<Preference>("dark_theme_setting") as ListPreference?
                if (darkThemePreference != null && darkThemePreference.value == null) {
                    // With no stored value, the entry at index 2 of the XML entry list is selected
                    // and persisted. This runs before onResume registers the listener, so this
                    // write does not reach onSharedPreferenceChanged.
                    darkThemePreference.setValueIndex(2)
                }
            }
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                // Both remember options depend on the TIME capability.
                generalCategory.removeIfExists("remember_timesheet_selections")
                generalCategory.removeIfExists("remember_transfer_files")
            }

            // Hide battery settings link from users who are neither tracking location nor in the geofencing beta
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                || (!LocationSettingService.isTrackingLocations(
                    requireContext()
                ) && !GeolocationService.isGeofencingBetaEnabled())
            ) {
                // The battery category sits on the root screen, not in generalCategory, so it is
                // removed there. For example, with the capability loaded, tracking off and the
                // geofencing beta on, the inner condition is false and the category stays.
                val generalPreferenceScreen =
                    findPreference<Preference>("general_preferences") as PreferenceScreen?
                generalPreferenceScreen?.let { it.removeIfExists("battery_category") }
            }
        }
        val betaCategory = findPreference<PreferenceCategory>("beta_category")
        betaCategory?.let { category ->
            if (!AutomaticTimeTracking.isFeatureGateEnabled()) {
                // The automatic time tracking switch is dropped when its feature gate is off.
                findPreference<Preference>("automatic_time_tracking")?.let { category.removePreference(it) }
            }
            // Hides the beta header when removal leaves the category empty.
            if (category.preferenceCount == 0) {
                category.isVisible = false
            }
        }
        val payPeriodCategory =
            findPreference<PreferenceCategory>("pay_period_overtime_category")
        payPeriodCategory?.let { category ->
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                || !PayrollService.canManagePayrollAndOvertime()
            ) {
                // Hidden unless the TIME capability loaded and the user can manage payroll and
                // overtime.
                category.isVisible = false
            }
        }
        val addOnCategory =
            findPreference<PreferenceCategory>("addons_category")
        addOnCategory?.let { category ->
            if (!CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                // Without the TIME capability the add-ons category is always hidden. Otherwise it
                // is shown when breaks are installed and the user is an admin, and in any other
                // case it keeps the visibility set in the XML.
                category.isVisible = false
            } else if (BreakRuleService.isBreaksInstalled() &&
                PermissionService.isAdmin(UserService.getLoggedInUserId())
            ) {
                category.isVisible = true
            }
        }
    }

    // endregion Initialization
    override fun onResume() {
        // Changes are observed only between onResume and onPause, because onPause unregisters this
        // same listener.
        super.onResume()
        //get persisted preference changes
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    // region Navigation
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Every tap is forwarded by key. super is not called, and returning true reports the click
        // as handled.
        generalSettingsCallback?.invoke(preference.key)

        if (generalSettingsCallback == null) {
            WLog.crit("General settings callback was never initialized!")
        }
        return true
    }

    // endregion Navigation
    // region Persistence
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Without preferences there is nothing to read, so the change is ignored.
        if (sharedPreferences == null) {
            return
        }
        when (key) {
            "automatic_time_tracking" -> {
                // The default of true applies only when the key has never been stored.
                val autoTimeTrackingEnabled =
                    sharedPreferences.getBoolean("automatic_time_tracking", true)
                val isEnabledText = if (autoTimeTrackingEnabled) "Enabling" else "Disabling"
                WLog.info("$isEnabledText app setting: automatic_time_tracking")
                AnalyticsEngine.shared.trackDataEvent(
                    "preferences",
                    null,
                    AnalyticsLabel.PREFERENCE_AUTOTIMETRACKING_ENABLED,
                    "setting_value",
                    if (autoTimeTrackingEnabled) "enabled" else "disabled",
                    null
                )
                // Copies the new value into PreferenceService so other code sees it.
                PreferenceService.set("automatic_time_tracking", autoTimeTrackingEnabled)
            }

            "remember_transfer_files" -> {
                val rememberTransfersSetting =
                    sharedPreferences.getBoolean("remember_transfer_files", true)
                val isEnabledText = if (rememberTransfersSetting) "Enabling" else "Disabling"
                WLog.info("$isEnabledText app setting: remember_transfer_files")
                // Turning the option on takes effect at once, but turning it off waits for the
                // user to confirm in a dialog.
                if (rememberTransfersSetting) {
                    AnalyticsEngine.shared.trackButtonTap(
                        this,
                        AnalyticsLabel.ATTACHFILES_SETTINGON,
                        "files_wifi_only_on"
                    )
                    PreferenceService.set("remember_transfer_files", true)
                } else {
                    val activity = requireActivity()
                    AlertDialogHelperKotlin.show(
                        activity,
                        R.string.settings_transfer_files_over_wifi_title,
                        R.string.settings_transfer_files_over_wifi_message,
                        AlertDialogActionHandler(R.string.settings_turn_off) {
                            AnalyticsEngine.shared.trackButtonTap(
                                this,
                                AnalyticsLabel.ATTACHFILES_SETTINGOFF,
                                "files_wifi_only_off"
                            )
                            // Only the confirm button stores false. Until then the shared
                            // preference already holds false, but PreferenceService does not.
                            PreferenceService.set("remember_transfer_files", false)
                        },
                        AlertDialogActionHandler(com.intuit.payroll.R.string.cancel) { dialog: DialogInterface ->
                            sharedPreferences
                                .edit()
                                .putBoolean("remember_transfer_files", true)
                                .apply()
                            // Cancel writes true back, which fires this listener again with true
                            // and runs the enabling branch above. It also re-checks the switch so
                            // the UI shows the restored value.
                            val remember = findPreference<Preference>("remember_transfer_files")
                            (remember!! as SwitchPreferenceCompat).isChecked = true
                            dialog.dismiss()
                        }
                    )
                }
            }

            "track_location" -> {
                // The force_refresh broadcast is sent through the app-context
                // LocalBroadcastManager on every change of this key, before the code decides
                // whether to start or stop tracking.
                val locationBroadcast = Intent()
                locationBroadcast.action = "force_refresh"
                LocalBroadcastManager.getInstance(BrivaDorMobile.getContext())
                    .sendBroadcast(locationBroadcast)
                val context = requireContext()
                @Suppress("DEPRECATION")
                if (LocationSettingService.isTrackingLocations(context) &&
                    LocationService.locationsShouldTurnOn()
                ) {
                    // If the fragment is detached, the method returns here, so neither tracking
                    // starts nor the notification updates.
                    val activity = activity ?: return
                    val app = activity.application ?: return
                    LocationDelegateManager.startLocationTracking(
                        app,
                        LocationConfigurationService.getLocationConfig(
                            activity
                        )
                    )
                } else {
                    // Tracking stops when the setting is off or when locationsShouldTurnOn()
                    // returns false.
                    LocationDelegateManager.stopLocationTracking()
                }
                // this.context is nullable here, unlike the requireContext() value used above.
                NotificationHelper.updateOnTheClockStateNotification(this.context)
            }

            "treat_admin_as_manager" -> {
                val treatAdminAsManager =
                    sharedPreferences.getBoolean("treat_admin_as_manager", false)
                val isEnabledText = if (treatAdminAsManager) "Enabling" else "Disabling"
                WLog.info("$isEnabledText app setting: treat_admin_as_manager")
                // Enabling shows a notice, sets the first-sync flag before the main flag, and then
                // forces a sync. Disabling clears both flags and then deletes admin crew data and
                // crew data.
                if (treatAdminAsManager) {
                    val activity = requireActivity()
                    AlertDialogHelperKotlin.show(
                        activity,
                        R.string.notice,
                        R.string.settings_crew_sync_alert_message
                    )
                    PreferenceService.set("treat_admin_as_manager_first_sync", true)
                    PreferenceService.set("treat_admin_as_manager", true)
                    // this.activity may be null, and it is passed to the sync job as given.
                    BrivaDorSyncJob(this.activity as Context?).forceSync(false, SyncSource.OTHER)
                } else {
                    PreferenceService.set("treat_admin_as_manager", false)
                    PreferenceService.set("treat_admin_as_manager_first_sync", false)
                    val dataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext())
                    dataHelper.cleanUpAdminCrewInformation()
                    dataHelper.cleanUpCrewInformation()
                }
                // Posted in both branches so the bottom bar reflects the new admin-as-manager
                // state.
                EventBusUtils.post(RefreshBottomBarEvent())
            }

            "dark_theme_setting" -> {
                val darkThemePreference = sharedPreferences.getString(
                    "dark_theme_setting",
                    "light_theme"
                )!!

                // only update theme if fragment is on screen
                if (activity != null) {
                    // The chosen theme string is sent as the analytics property before it is
                    // persisted.
                    val properties = mapOf("theme" to darkThemePreference)
                    AnalyticsEngine.shared.trackDataEvent(
                        "theming",
                        "theming_preference",
                        AnalyticsLabel.THEMING_MODIFIED,
                        null,
                        null,
                        properties
                    )
                    PreferenceService.set("dark_theme_setting", darkThemePreference)
                    // The night mode comes from UIHelper.getDarkThemeIsOn(), not directly from the
                    // string read above. The recreate call then applies the theme to the current
                    // activity.
                    AppCompatDelegate.setDefaultNightMode(
                        if (UIHelper.getDarkThemeIsOn()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                    )
                    activity?.recreate()
                }
            }
        }
    }

    /**
     * Replaces any earlier callback. Taps that happen before this call reach no handler.
     */
    fun setNotificationsCallback(generalSettingsCallback: (String) -> Unit) {
        this.generalSettingsCallback = generalSettingsCallback
    }
}
