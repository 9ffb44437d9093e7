package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource

class BrivaDorTimesheetKotlin {

    companion object {

        /**
         * Exact, case-sensitive match, so "Regular" returns false.
         */
        fun isRegularTimesheet(jobcodeType: String) : Boolean {
            return jobcodeType == "regular"
        }

        fun isBreakTimesheet(jobcodeType: String) : Boolean {
            return jobcodeType == "paid_break" || jobcodeType == "unpaid_break"
        }

        /**
         * Any flag not listed, such as 205 or 209, maps to OTHER.
         */
        fun mapFlagToSyncSource(flag: Int): SyncSource {
            return when (flag) {
                200, 202, 206, 210 -> SyncSource.CLOCKIN
                201, 203, 211, 213 -> SyncSource.CLOCKOUT
                204, 207, 208, 212 -> SyncSource.TIMESHEET_MODIFIED
                else -> SyncSource.OTHER
            }
        }
    }
}
