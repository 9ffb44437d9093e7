/*
 * Groups stateless helpers that classify a timesheet by its jobcode type string and turn a
 * save-action flag into a SyncSource category.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.Flags

class BrivaDorTimesheetKotlin {

    companion object {

        fun isRegularTimesheet(jobcodeType: String) : Boolean {
            return jobcodeType == "regular"
        }

        fun isBreakTimesheet(jobcodeType: String) : Boolean {
            // Paid and unpaid breaks both count, and matching is exact and case-sensitive, so
            // "Paid_Break" returns false.
            return jobcodeType == "paid_break" || jobcodeType == "unpaid_break"
        }

        /**
         * Clock-in actions, including the switch, create and crew variants, map to CLOCKIN.
         * Clock-out actions, including the forced clock-out by location, map to CLOCKOUT. Time,
         * notes and general edits map to TIMESHEET_MODIFIED, and any other flag falls to OTHER.
         */
        fun mapFlagToSyncSource(flag: Int): SyncSource {
            return when (flag) {
                Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN -> SyncSource.CLOCKIN
                Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT, Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT -> SyncSource.CLOCKOUT
                Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED, Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED, Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT, Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED -> SyncSource.TIMESHEET_MODIFIED
                else -> SyncSource.OTHER
            }
        }
    }
}
