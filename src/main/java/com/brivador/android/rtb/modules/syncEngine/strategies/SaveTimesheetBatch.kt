package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.rtb.modules.timesheet.TimesheetGetResponse

/**
 * Persists an already-fetched [TimesheetGetResponse] page via
 * [TimesheetSyncStrategy.saveData], using its default arguments.
 */
internal fun saveTimesheetBatch(response: TimesheetGetResponse) {
    // Only the data list of the page is passed on; other response fields are not saved here.
    TimesheetSyncStrategy.saveData(response.data)
}
