package com.brivador.android.rtb.modules.syncEngine.strategies

import kotlinx.datetime.LocalDate

/**
 * Syncs down the timesheets of [apiUserIds] between [startDate] and [endDate], leaving the
 * last sync time of [TimesheetSyncStrategy.syncDown] at its default.
 */
internal suspend fun syncDownDateRange(
    apiUserIds: Collection<Long>,
    startDate: LocalDate?,
    endDate: LocalDate?,
) {
    // Named arguments let the last sync time be left out, so syncDown uses its default for it.
    TimesheetSyncStrategy.syncDown(
        apiUserIds = apiUserIds,
        startDate = startDate,
        endDate = endDate,
    )
}
