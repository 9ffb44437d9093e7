package com.brivador.android.rtb.modules.settings

import com.intuit.payroll.utils.DateTimeUtils
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.helpers.AlertDialogHelper

/**
 * Utility Object for working with preferences as key/value pairs.
 */
object PreferenceService {


    /**
     * Returns null when no row with this name exists, so the overloads below fall back to their
     * defaults.
     */
    fun get(name: String): String? {
        return TimeDatabase.preferenceDao.findByName(name)?.value
    }

    fun get(name: String, defaultValue: String) = get(name) ?: defaultValue

    fun getBoolean(name: String): Boolean? {

        // Kotlin's toBoolean() is true only for "true" in any letter case. Any other stored text,
        // such as "1" or a number, reads as false.
        return get(name)?.toBoolean()
    }

    fun getBoolean(name: String, defaultValue: Boolean) = getBoolean(name) ?: defaultValue

    fun getDouble(name: String): Double? {
        return get(name)?.let {
            try {
                // An unparsable value is logged and then treated as absent, so getDouble(name,
                // default) returns the default instead of throwing.
                it.toDouble()
            } catch (e: NumberFormatException) {
                WLog.crit(
                    "The \"$name\" preference is storing the non-double value \"$it\", defaulting to null"
                )
                null
            }
        }
    }

    fun getDouble(name: String, defaultValue: Double): Double {
        return getDouble(name) ?: defaultValue
    }

    fun getInt(name: String): Int? {
        return get(name)?.let {
            try {
                // A value outside the Int range, such as a millisecond timestamp, also fails here
                // and reads as null.
                it.toInt()
            } catch (e: NumberFormatException) {
                WLog.crit(
                    "The \"$name\" preference is storing the non-integer value \"$it\", defaulting to null"
                )
                null
            }
        }
    }

    fun getInt(name: String, defaultValue: Int) = getInt(name) ?: defaultValue

    fun getLong(name: String): Long? {
        return get(name)?.let {
            try {
                it.toLong()
            } catch (e: NumberFormatException) {
                WLog.crit(
                    "The \"$name\" preference is storing the non-long value \"$it\", defaulting to null"
                )
                null
            }
        }
    }

    fun getLong(name: String, defaultValue: Long) = getLong(name) ?: defaultValue

    /**
     * Every type is stored as its toString() text, e.g. true becomes "true" and 42 becomes "42".
     * The typed getters parse that text back.
     */
    fun set(name: String, value: Any): Long {
        // Convert value to a string so we don't need dozens of methods and check the types during runtime
        return set(name, value.toString())
    }

    fun set(name: String, value: String): Long {

        // Returns the row id reported by the DAO save.
        return TimeDatabase.preferenceDao.save(
            DbPreference(
                name = name,
                value = value
            )
        )
    }

    fun completeGettingStartedItem(name: String): Long {
        // The key is the prefix plus the item name, e.g. "Projects" is stored under
        // "OnboardingProgressProjects".
        return set("OnboardingProgress$name", "complete")
    }

    fun delete(name: String): Int {

        return TimeDatabase.preferenceDao.deleteByName(name)
    }

    /**
     * TODO: New preferences need to be added/placed in the list
     *
     * @return Comma-separated String with a list of items to show on the customizeOverview screen and the
     * order to display in.
     *       Example String: "OnboardingProgress:1,FlaggedActivity:1,TimeClockLabel:1,HoursReport:1,
     *                        Projects:1,Location:1,Schedule:1,WeekSummary:1,TIMEOFF:1"
     */
    fun getOverviewCardDisplayOrder(): String =
        get(
            "TSMPrefKeyOverviewScreenDisplayOrder",
            "TurboTaxIpd:1," +
                "OnboardingProgress:1," +
                "FlaggedActivity:1," +
                "TimeClockLabel:1," +
                "PayCheck:1," +
                "HoursReport:1," +
                "Projects:1," +
                "Location:1," +
                "Schedule:1," +
                "WeekSummary:1," +
                "TIMEOFF:1"

        )

    /**
     * When increment a non-numeric value, it will be reset [amount]
     */
    @JvmOverloads
    fun increment(name: String, amount: Int = 1) {
        set(name, getInt(name, 0) + amount)
    }

    /**
     * @return true if TSMPrefKeyOverviewScreenDisplayOrder includes "OnboardingProgress:1"
     */
    fun isGettingStartedReorderEnabled(): Boolean =
        get(
            "TSMPrefKeyOverviewScreenDisplayOrder",
            "OnboardingProgress:1,FlaggedActivity:1," +
                "TimeClockLabel:1,HoursReport:1,Projects:1,Location:1,Schedule:1,WeekSummary:1,TIMEOFF:1"
        ).contains("OnboardingProgress:1")

    /**
     * Remote Clock In Preference
     */
    fun isRemoteClockIn() = get("remote_clockin", "false").let { it.toBoolean() || it.toLongOrNull() != null }

    /**
     * Set flag for remote clock in request
     * Sets Preference to off and cancels notification
     */
    fun setIsRemoteClockIn(isRemoteClockIn: Boolean) {
        // Turning the flag off also cancels notification 422 and dismisses any shown dialog before
        // storing false. Turning it on stores the current time in milliseconds instead of true.
        if (!isRemoteClockIn) {
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_REMOTE_CLOCK_IN)
            AlertDialogHelper().dismissDialog()
            set("remote_clockin", false)
        } else {
            set("remote_clockin", System.currentTimeMillis())
        }
    }

    /**
     * Feature Flag for flagging system
     */
    fun isFlagsFilteringEnabled(): Boolean = getBoolean("ViewFlaggedTimesheets", false)

    fun isShowingAdminCrew(userId: Int): Boolean {
        // Both conditions are needed: the user is an admin and "treat_admin_as_manager" is stored
        // as true.
        return PermissionService.isAdmin(userId) &&
            getBoolean(
                "treat_admin_as_manager",
                false
            )
    }

    fun shouldShowGettingStartedCard(): Boolean {

        // A missing "GetToKnowMe" value compares "" with "manager", so the card stays hidden.
        val isInitialScreenAdmin =
            get(
                "GetToKnowMe",
                ""
            ) == "manager"

        return if (isInitialScreenAdmin) {
            PermissionService.isCurrentUserAdmin()
        } else {
            false
        }
    }

    /**
     * Hides or shows benefit banner
     * @param shouldShowBenefitsBanner if the user does not wish to hide/show dismiss banner
     */
    fun setShouldShowBenefitsBanner(shouldShowBenefitsBanner: Boolean) {
        set("shouldShowBenefitsBanner", shouldShowBenefitsBanner)
    }

    /**
     * defaults to true and then gets preference and returns that
     * @return -- if returns true and remain days >= 0 show benefit dialog
     */
    fun shouldShowBenefitsBanner(): Boolean {
        val getShouldShowBenefitsBanner =
            getBoolean(
                "shouldShowBenefitsBanner",
                true
            )
        val remaining_days = DateTimeUtils.getBenefitRemainingDays()
        // The banner still shows on day 0. It hides only once the remaining days go negative or
        // the preference is false.
        return (getShouldShowBenefitsBanner && remaining_days >= 0)
    }

    /**
     * This is increments the analytic count for the pref key passed in.
     *
     * @param preferenceName key to the location analytic counts to be incremented
     */
    fun incrementLocationAnalyticCount(preferenceName: String) {
        try {
            // A missing or non-numeric stored count reads as 0, so the count restarts at 1.
            val prefVal = this.getInt(
                preferenceName,
                0
            ) + 1 // increment location analytic count by 1
            WLog.info("Incrementing $preferenceName count. New value: $prefVal")
            set(preferenceName, prefVal) // save incremented count
        } catch (e: BrivaDorObjectException) {
            WLog.crit(
                "Error saving BrivaDorPreference: location analytic count with preference name " +
                    preferenceName,
                e
            )
        }
    }

    /**
     * This is sets distance.
     *
     * @param distance Save max distance between device and work site during a
     * time period
     *
     */
    fun setLocationDistance(distance: Int) {
        try {
            val currentDistance = this.getInt(
                AnalyticsLabel.LOCATION_PROVIDER_MAX_DISTANCE.name,
                0
            )
            // Keeps a running maximum. With 120 stored, a distance of 80 changes nothing and 150
            // replaces it.
            if (currentDistance < distance) {
                set(AnalyticsLabel.LOCATION_PROVIDER_MAX_DISTANCE.name, distance)
            } // compare and save max distance
        } catch (e: BrivaDorObjectException) {
            WLog.crit(
                "Error saving BrivaDorPreference: location_provider_max_distance" +
                    " trying to set value to $distance",
                e
            )
        }
    }
}
