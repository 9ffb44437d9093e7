/*
 * Reads track-time settings and supplies the analytics scope and screen name this object reports
 * under.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.preference.PreferenceManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.SettingService

object TrackTimeService : AnalyticsTracking {
    /**
     * On when the user preference is on (true if never set) or the company setting is on. The
     * company result is compared with true because it can be null.
     */
    fun isRememberTimesheetSelectionsEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).getBoolean("remember_timesheet_selections", true)
                || (isCompanyRememberTimesheetSelectionsEnabled() == true)
    }

    /**
     * Null when the company setting is absent. Otherwise true only for the value 1, so 0 or 2 both
     * give false.
     */
    fun isCompanyRememberTimesheetSelectionsEnabled(): Boolean? {
        return SettingService.getInt("general", "mtc_remember_selection")?.let { value ->
            value == 1
        }
    }

    override val analyticsScopeArea: String
        get() {
            return "track_time"
        }

    override val analyticsScreenName: String
        get() {
            return "track_time_service"
        }
}
