package com.intuit.workforcekmm.time.location.domain.usecases

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.location.data.repository.ILocationDataSource
import com.intuit.workforcekmm.time.location.data.repository.LocationDataSource
import com.intuit.workforcekmm.time.location.data.repository.LocationGraphQlClient
import com.intuit.workforcekmm.time.location.domain.models.CreateLocationPointsUIResult
import com.intuit.workforcekmm.time.location.domain.models.LocationPointInput
import java.util.concurrent.CancellationException

/**
 * Use case for creating location points.
 * 
 * Sends a batch of location points to the backend. This use case handles validation,
 * the data source call, and response mapping.
 * 
 * ## Key Features:
 * - Validates input parameters before submission
 * - Supports both employee and vendor location tracking
 * - Handles batch upload of location points
 * 
 * ## Validation:
 * - Ensures either employeeId or vendorId is provided (not both)
 * - Validates that locationPoints list is not empty
 * - Validates each location point using LocationPointInput.isValid()
 * - Throws IllegalArgumentException for invalid input
 * 
 * ## Usage Example:
 * ```kotlin
 * val useCase = CreateLocationPointsUseCase()
 * val result = useCase(
 *     employeeId = "emp_123",
 *     locationPoints = points
 * )
 * ```
 * 
 * @property dataSource The data source for executing GraphQL operations
 * @see ILocationDataSource
 * @see CreateLocationPointsUIResult
 * @see LocationPointInput
 * @see LocationDataSource
 */
open class CreateLocationPointsUseCase(
    private val dataSource: ILocationDataSource = LocationDataSource(LocationGraphQlClient())
) : BaseLocationUseCase() {
    /**
     * Create location points for an employee or vendor.
     * 
     * Validates that exactly one of employeeId or vendorId is provided, validates
     * all location points, then sends them to the data source and maps the result.
     * 
     * ## Validation:
     * - Throws IllegalArgumentException if neither employeeId nor vendorId is provided
     * - Throws IllegalArgumentException if both employeeId and vendorId are provided
     * - Throws IllegalArgumentException if locationPoints list is empty
     * - Throws IllegalArgumentException if any location point is invalid
     * 
     * ## Error Handling:
     * - Cancellation is logged and re-thrown
     * - Other exceptions are logged and re-thrown
     * 
     * @param employeeId The employee ID for employee timesheets (optional, mutually exclusive with vendorId)
     * @param vendorId The vendor ID for vendor timesheets (optional, mutually exclusive with employeeId)
     * @param locationPoints List of location points to create (must not be empty, each must be valid)
     * 
     * @return A [CreateLocationPointsUIResult] mapped from the data source result
     * 
     * @throws IllegalArgumentException if validation fails (invalid input, invalid location points)
     * 
     * @see CreateLocationPointsUIResult
     * @see LocationPointInput.isValid
     * @see LocationDataSource.createLocationPoints
     */
    suspend operator fun invoke(
        employeeId: String? = null,
        vendorId: String? = null,
        locationPoints: List<LocationPointInput>
    ): CreateLocationPointsUIResult {
        // Validation runs inside the try, so its IllegalArgumentException is also logged as an
        // error before being re-thrown.
        return try {
            // Validate input parameters
            validateTimeForInput(employeeId, vendorId)
            
            // Validate location points
            validateLocationPoints(locationPoints)
            
            // This is reached only after all checks succeed. Both ids are forwarded as given, and
            // validation has already ensured that exactly one of them is non-blank.
            val result = dataSource.createLocationPoints(employeeId, vendorId, locationPoints)
            
            CreateLocationPointsUIResult.fromCreateLocationPointsResult(result)
        } catch (e: CancellationException) {
            // This clause must stay before the generic Exception clause. CancellationException is
            // an IllegalStateException, so the later clause would otherwise catch it and log
            // cancellation as an error.
            WLog.info("CreateLocationPointsUseCase coroutine cancelled")
            // Re-throwing keeps the coroutine's cancellation propagating to its caller instead of
            // turning it into a result.
            throw e  // Re-throw to properly propagate cancellation
        } catch (e: Exception) {
            // Every other failure, validation included, is logged and re-thrown unchanged, so the
            // caller never receives a fallback result.
            WLog.error("Error creating location points: ${e.message}", e)
            throw e
        }
    }

}
