/*
 * Forwards the recent-customers request to a time-tracking data source and returns its result
 * unchanged, with no mapping or logging.
 */
package com.intuit.workforcekmm.time.customer.domain.usecases

import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingGraphQLClient
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingRemoteDataSource

open class GetRecentCustomersUseCase(
    val dataSource: ITimeTrackingDataSource = TimeTrackingRemoteDataSource(
        timeTrackingClient = TimeTrackingGraphQLClient()
    )
) {
    /**
     * Errors are not caught here; any failure reported inside TimeActionResult reaches the caller
     * as is.
     */
    open suspend operator fun invoke(): TimeActionResult<List<CustomerListItem>> {
        return dataSource.getRecentCustomers()
    }
}
