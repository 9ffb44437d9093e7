package com.intuit.workforcekmm.time.location.data.repository

import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsResult
import com.intuit.workforcekmm.time.location.data.models.LocationDetailResponse
import com.intuit.workforcekmm.time.location.domain.models.LocationPointInput

/**
 * Interface for the Location Data Source.
 *
 * This interface defines the contract for data operations related to location
 * information: creating location points and fetching location details.
 */
interface ILocationDataSource {
    /**
     * Creates location points for either an employee or vendor.
     *
     * @param employeeId The employee ID (mutually exclusive with vendorId)
     * @param vendorId The vendor ID (mutually exclusive with employeeId)
     * @param locationPoints List of LocationPointInput objects to create
     * @return CreateLocationPointsResult indicating success or failure
     */
    suspend fun createLocationPoints(
        employeeId: String? = null,
        vendorId: String? = null,
        locationPoints: List<LocationPointInput>
    ): CreateLocationPointsResult

    /**
     * Retrieves location details for a time entry with pagination support.
     *
     * This method fetches location points associated with a specific time entry.
     *
     * @param timeEntryId The time entry ID to fetch location details for
     * @param first Number of location points to fetch (default: 1000)
     * @param after Cursor for pagination - fetch items after this cursor
     * @return LocationDetailResponse containing location points and metadata
     * @throws IllegalArgumentException if timeEntryId is blank or first is not positive
     */
    suspend fun getLocationDetails(
        timeEntryId: String,
        first: Int = 1000,
        after: String? = null
    ): LocationDetailResponse
}
