package com.brivador.android.rtb.modules.timesheet

/**
 * Stored values are looked up by this exact string, so renaming it loses data saved under the old
 * key.
 */
const val TIMESHEET_CLOCK_IN_DATA_KEY = "timesheet_clock_in_data"
