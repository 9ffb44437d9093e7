package com.intuit.workforcekmm.time.location.domain.usecases

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.location.data.repository.ILocationDataSource
import com.intuit.workforcekmm.time.location.data.repository.LocationDataSource
import com.intuit.workforcekmm.time.location.data.repository.LocationGraphQlClient
import com.intuit.workforcekmm.time.location.domain.models.LocationDetailsUIModel
import java.util.concurrent.CancellationException

/**
 * Use case for retrieving location details for a specific time entry.
 * 
 * Fetches location information for a single time entry.
 * Supports pagination via cursor-based navigation.
 * 
 * ## Validation:
 * - Ensures timeEntryId is not blank
 * - Validates `first` parameter is positive
 * - Throws IllegalArgumentException for invalid input
 * 
 * ## Parameters:
 * - `timeEntryId` (required): Time entry identifier
 * - `first` (optional): Number of results per page (default: 1000)
 * - `after` (optional): Cursor for pagination
 * 
 * ## Usage Example:
 * ```kotlin
 * val useCase = GetLocationDetailsUseCase()
 * val details = useCase(
 *     timeEntryId = "tem_123",
 *     first = 100
 * )
 * ```
 * 
 * @property dataSource The data source for executing GraphQL operations
 * @see ILocationDataSource
 * @see LocationDetailsUIModel
 * @see LocationDataSource
 */
open class GetLocationDetailsUseCase(
    private val dataSource: ILocationDataSource = LocationDataSource(LocationGraphQlClient())
) : BaseLocationUseCase() {
    /**
     * Retrieve location details for a specific time entry.
     * 
     * Validates input parameters, then fetches location details from the data source.
     * 
     * ## Validation:
     * - Throws IllegalArgumentException if `timeEntryId` is blank or empty
     * - Throws IllegalArgumentException if `first` is not positive
     * 
     * ## Error Handling:
     * - Cancellation is logged and re-thrown
     * - Other exceptions are logged with the timeEntryId and re-thrown
     * 
     * @param timeEntryId The time entry ID to retrieve location details for (must not be blank)
     * @param first Number of location points to retrieve (must be positive, default: 1000)
     * @param after Cursor for pagination (optional)
     * 
     * @return A [LocationDetailsUIModel] mapped from the data source response
     * 
     * @throws IllegalArgumentException if validation fails (invalid timeEntryId, invalid first value)
     * 
     * @see LocationDetailsUIModel
     * @see LocationDataSource.getLocationDetails
     */
    suspend operator fun invoke(
        timeEntryId: String,
        first: Int = 1000,
        after: String? = null
    ): LocationDetailsUIModel {
        // Both argument checks run inside the try, so invalid arguments are logged with the
        // timeEntryId before being re-thrown.
        return try {
            // isBlank rejects whitespace-only ids such as "  " as well as the empty string.
            if (timeEntryId.isBlank()) {
                throw IllegalArgumentException("timeEntryId cannot be blank or empty")
            }
            // Zero and negative values are rejected. The default of 1000 and any positive value
            // pass unchanged, and no upper bound is applied here.
            if (first <= 0) {
                throw IllegalArgumentException("first must be a positive number, got: $first")
            }
            
            // This is reached only with a non-blank id and first >= 1. after is passed through
            // unchanged, including null.
            val result = dataSource.getLocationDetails(timeEntryId, first, after)

            LocationDetailsUIModel.fromLocationDetailResponse(result)
        } catch (e: CancellationException) {
            // This clause is placed before the generic Exception clause because
            // CancellationException is an Exception subtype. Reversing them would log cancellation
            // as an error.
            WLog.info("GetLocationDetailsUseCase coroutine cancelled")
            throw e
        } catch (e: Exception) {
            // The log message includes the timeEntryId but not first or after.
            WLog.error("Error getting location details for timeEntryId=$timeEntryId: ${e.message}", e)
            throw e
        }
    }

}
