package com.intuit.workforcekmm.time.location.domain.usecases

import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsInput
import com.intuit.workforcekmm.time.location.data.models.TimeForInput
import com.intuit.workforcekmm.time.location.domain.models.LocationPointInput
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Base class containing common functionality shared across all location use cases.
 * This includes variable creation and validation logic.
 */
open class BaseLocationUseCase {
    /**
     * Generate query/mutation variables for create location points operation.
     * Centralizes variable creation logic in one place.
     *
     * @param employeeId The employee ID for employee timesheets (optional)
     * @param vendorId The vendor ID for vendor timesheets (optional)
     * @param locationPoints List of validated location points
     * @return Map of variable parameters for GraphQL operation
     * @throws IllegalArgumentException if neither employeeId nor vendorId is provided
     */
    protected fun createLocationPointsVariables(
        employeeId: String? = null,
        vendorId: String? = null,
        locationPoints: List<LocationPointInput>
    ): Map<String, JsonElement> {
        // employeeId is checked first, so when both ids are non-null the entry is built for
        // EMPLOYEE and vendorId is ignored. Only null falls through; a blank string counts as
        // present here.
        val timeForInput = when {
            employeeId != null -> TimeForInput(employeeId, "EMPLOYEE")
            vendorId != null -> TimeForInput(vendorId, "VENDOR")
            else -> throw IllegalArgumentException("Either employeeId or vendorId must be provided")
        }

        // Each point is converted one by one. This method does no validation, so an empty list
        // yields an input with no points.
        val input = CreateLocationPointsInput(
            timeFor = timeForInput,
            locationPoints = locationPoints.map { it.toCreateLocationPointInput() }
        )

        // The whole input object is serialized under the single key "input", so the returned map
        // always has exactly one entry.
        return mapOf("input" to Json.encodeToJsonElement(
            CreateLocationPointsInput.serializer(), input))
    }

    /**
     * Generate query/mutation variables for get location details operation.
     * Centralizes variable creation logic in one place.
     *
     * @param timeEntryId The time entry ID
     * @param first Number of items to fetch
     * @param after Cursor for pagination (optional)
     * @return Map of variable parameters for GraphQL operation
     */
    protected fun getLocationDetailsVariables(
        timeEntryId: String,
        first: Int = 1000,
        after: String? = null
    ): Map<String, JsonElement> {
        // The call is fully qualified because an unqualified call would resolve to this member
        // function of the same name and recurse forever.
        return com.intuit.workforcekmm.time.location.data.getLocationDetailsVariables(timeEntryId, first, after)
    }

    /**
     * Validate a single location point.
     * 
     * @param locationPoint The location point to validate
     * @return true if valid, false otherwise
     */
    protected fun validateLocationPoint(locationPoint: LocationPointInput): Boolean {
        return locationPoint.isValid()
    }

    /**
     * Validate all location points in the list.
     * 
     * @param locationPoints List of location points to validate
     * @throws IllegalArgumentException if list is empty or contains invalid points
     */
    protected fun validateLocationPoints(locationPoints: List<LocationPointInput>) {
        // This check runs before the per-point loop, so an empty batch fails with its own message
        // instead of passing the loop with nothing checked.
        if (locationPoints.isEmpty()) {
            throw IllegalArgumentException("Location points list cannot be empty")
        }
        
        // The loop stops at the first invalid point, and points after it are not checked. The
        // index is zero-based, so a failing third point reports "index 2".
        locationPoints.forEachIndexed { index, locationPoint ->
            if (!validateLocationPoint(locationPoint)) {
                throw IllegalArgumentException(
                    "Invalid location point at index $index: " +
                    "accuracy=${locationPoint.accuracy}, " +
                    "latitude=${locationPoint.latitude}, " +
                    "longitude=${locationPoint.longitude}, " +
                    "confidence=${locationPoint.confidence}"
                )
            }
        }
    }

    /**
     * Validate that either employeeId or vendorId is provided.
     * 
     * @param employeeId The employee ID (optional)
     * @param vendorId The vendor ID (optional)
     * @throws IllegalArgumentException if both are null/blank or both are provided
     */
    protected fun validateTimeForInput(employeeId: String?, vendorId: String?) {
        // A blank id counts as absent, so "" or "  " for both ids fails here.
        if (employeeId.isNullOrBlank() && vendorId.isNullOrBlank()) {
            throw IllegalArgumentException("Either employeeId or vendorId must be provided")
        }
        // Exactly one id must be non-blank. For example, employeeId = "" with vendorId = "v1"
        // passes.
        if (!employeeId.isNullOrBlank() && !vendorId.isNullOrBlank()) {
            throw IllegalArgumentException("Cannot provide both employeeId and vendorId")
        }
    }


}
