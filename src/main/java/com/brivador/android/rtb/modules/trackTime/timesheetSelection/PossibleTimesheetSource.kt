/*
 * Labels where a clock-in suggestion came from, each with a localized title read from the
 * application context. The strings are resolved once, when the enum is first used. That context
 * must exist by then, and later language changes don't alter the titles. GEOFENCE and NEARBY share
 * the same title.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

import java.util.Objects

enum class PossibleTimesheetSource(val value: String) {
    /**
     * requireNonNull throws a NullPointerException with this message if getString returned null.
     */
    RECENT_TIMESHEET(Objects.requireNonNull(BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_recent_title),
            "BrivaDorMobile.getContext…_selections_recent_title) must not be null")),
    GEOFENCE(Objects.requireNonNull(BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_location_title),
            "BrivaDorMobile.getContext…elections_location_title) must not be null")),
    NEARBY(Objects.requireNonNull(BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_location_title),
            "BrivaDorMobile.getContext…elections_location_title) must not be null")),
    SCHEDULE_EVENT(Objects.requireNonNull(BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_schedule_title),
            "BrivaDorMobile.getContext…elections_schedule_title) must not be null")),
    BARCODE(Objects.requireNonNull(BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_scan_barcode),
            "BrivaDorMobile.getContext…_selections_scan_barcode) must not be null"));
}
