/*
 * Exposes app settings and session state as properties of one singleton object, backed by shared
 * preferences. Each property is a Kotlin delegated property, so every get and set goes through its
 * delegate's getValue or setValue rather than a field on the object. Each delegate is given a
 * default value, and some are also given an explicit preference key. All callers share the same
 * stored values.
 */
package com.brivador.android.utils.prefs

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.intuit.workforcecommons.AutoSavingStringSharedPreferenceDelegate
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.IntSharedPreferenceDelegate
import com.intuit.workforcecommons.LongSharedPreferenceDelegate
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import java.util.UUID

/**
 * Provides an abstraction layer for saving to and reading from [SharedPreferences]
 */
@Suppress("unused", "RedundantVisibilityModifier")
public object Prefs {

    /**
     * Each call asks PreferenceManager for the app's default preferences, using the context
     * returned by BrivaDorMobile.getContext(), so that context must be available before this is
     * called.
     */
    fun getDefaultPrefs(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
    }

    /**
     * Unlike the sentinel defaults further down, these counters start from 0, so they can be
     * incremented directly.
     */
    var unusedClockInCount: Int by IntSharedPreferenceDelegate(defaultValue = 0)
    var unusedClockOutCount: Int by IntSharedPreferenceDelegate(defaultValue = 0)
    /**
     * An empty string is the default here, so readers should treat "" as "no date recorded" rather
     * than try to parse it.
     */
    var firstLoginDate: String by StringSharedPreferenceDelegate(defaultValue = "")
    var notificationFtuDate: String by StringSharedPreferenceDelegate(defaultValue = "")

    /**
     * String containing a value that represents a user's unique AB Test ID
     */
    var abtestId: String by AutoSavingStringSharedPreferenceDelegate(
        UUID.randomUUID().toString(),
        prefKey = "AB_TEST_CLIENT_ID"
    )

    //dev mode
    var devModeEnabled: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false, commit = true)
    /**
     * This is stored separately from devModeEnabled above and is given a different delegate
     * configuration, so the two flags can hold different values.
     */
    var didEnterDevModeKey: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false)

    //notifications
    var notificationsEnabled: Boolean by BooleanSharedPreferenceDelegate(prefKey = "notification_enabled", defaultValue = true)
    //brivador wearable
    var wearablePaired: Boolean by BooleanSharedPreferenceDelegate(prefKey = "wearable_paired", defaultValue = false)
    //dev debug settings
    var overrideSubdomain: String by StringSharedPreferenceDelegate(defaultValue = "")

    /**
     * The explicit prefKey fixes the stored key name to "treat_admin_as_manager", whatever the
     * property is called.
     */
    var treatAdminAsManager: Boolean by BooleanSharedPreferenceDelegate(
        prefKey = "treat_admin_as_manager",
        defaultValue = false)

    //session stuff
    var username: String by StringSharedPreferenceDelegate(defaultValue = "")
    /**
     * The URL and header values default to "", so callers must check for an empty string before
     * using them to build a request.
     */
    var clientURL: String by StringSharedPreferenceDelegate(defaultValue = "")
    var devBrivadorUrlHeader: String by StringSharedPreferenceDelegate(defaultValue = "")

    //location permissions
    var locationMainPermission: String by StringSharedPreferenceDelegate(defaultValue = "")
    var locationSecondayPermission: String by StringSharedPreferenceDelegate(defaultValue = "")

    /**
     * The -100 default lies outside any 0 to 100 battery reading, so a read of -100 means no level
     * was recorded at clock-in.
     */
    var userBatteryLevelOnClockIn: Int by IntSharedPreferenceDelegate(
        prefKey = "user_battery_level_on_clock_in",
        defaultValue = -100
    )

    //RFA Connect
    var rfaCode: String by StringSharedPreferenceDelegate(defaultValue = "")
    /**
     * The RFA fields below are independent entries, and nothing here keeps them consistent with
     * one another.
     */
    var rfaCodeSource: String by StringSharedPreferenceDelegate(defaultValue = "")
    var rfaCodeExpired: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false)
    var rfaState: String by StringSharedPreferenceDelegate(defaultValue = "")
    var rfaUserFirstName: String by StringSharedPreferenceDelegate(defaultValue = "")
    var rfaUserLastName: String by StringSharedPreferenceDelegate(defaultValue = "")

    //Intuit Sign Up Leadgen
    var signUpGetToKnowMe: String by StringSharedPreferenceDelegate(defaultValue = "")
    var trialStartVersion: String by StringSharedPreferenceDelegate(defaultValue = "")
    var targetRealmId: String by StringSharedPreferenceDelegate(defaultValue = "")
    var signInAttemptedFromLandingCreate: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false)

    //System Sign out
    var systemSignOutBackground: Boolean by BooleanSharedPreferenceDelegate(
        defaultValue = false
    )
    /**
     * The sign-out flag, reason and type are separate entries, so each one must be written and
     * cleared on its own.
     */
    var systemSignOut: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false)
    var systemSignOutReason: String by StringSharedPreferenceDelegate(defaultValue = "")
    var systemSignOutType: String by StringSharedPreferenceDelegate(defaultValue = "")
    var systemSignOutShowOIISignIn: Boolean by BooleanSharedPreferenceDelegate(
        defaultValue = false
    )

    //Time 2.0
    var time2_0Enabled: Boolean by BooleanSharedPreferenceDelegate(
        defaultValue = false
    )
    var enableTime2_0DevMode: Boolean by BooleanSharedPreferenceDelegate(
        defaultValue = false
    )

    // Automatic Time Tracking
    var automaticTimeTrackingTimesheetEstimate: String by StringSharedPreferenceDelegate(defaultValue = "")
    var automaticTimeTrackingBackgroundTestEnabled: Boolean by BooleanSharedPreferenceDelegate(
        defaultValue = false
    )
    /**
     * A default of 0L means no geofence entry time has been stored.
     */
    var latestGeofenceEnterTimeStampInMillis: Long by LongSharedPreferenceDelegate(defaultValue = 0L)
    /**
     * The -1 default marks "no scheduled auto clock-out", so any valid location id must not be -1.
     */
    var currentlyScheduledAutoClockoutLocationId: Int by IntSharedPreferenceDelegate(
        defaultValue = -1
    )
    /**
     * This uses -1 as its unset value, while the entry time above uses 0L, so each must be checked
     * against its own default.
     */
    var currentlyScheduledATTGeofenceExitTimeStamp: Long by LongSharedPreferenceDelegate(defaultValue = -1)
    /**
     * The -1 default means no timesheet has been auto clocked out yet.
     */
    var mostRecentAutoClockedOutTimesheetId: Int by IntSharedPreferenceDelegate(defaultValue = -1)
}
