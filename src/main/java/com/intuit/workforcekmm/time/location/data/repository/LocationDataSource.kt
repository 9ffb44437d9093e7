/*
 * Sends location GraphQL operations through the injected client and turns the response text into
 * result models. Each method checks its arguments, builds variables with shared helpers, records a
 * start time, runs the query on a newly created platform HTTP engine, reads the body, reports the
 * elapsed time and whether the status was 2xx to analytics, then maps the body. Any exception
 * along the way, including a failed argument check, is logged and rethrown unchanged.
 */
package com.intuit.workforcekmm.time.location.data.repository

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper
import com.intuit.workforcekmm.time.location.data.getCreateLocationPointsQuery
import com.intuit.workforcekmm.time.location.data.createLocationPointsVariables
import com.intuit.workforcekmm.time.location.data.getLocationDetailsVariables
import com.intuit.workforcekmm.time.location.data.getLocationDetailsQuery
import com.intuit.workforcekmm.time.location.data.mapCreateLocationPointsResponse
import com.intuit.workforcekmm.time.location.data.mapLocationDetailsResponse
import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsResult
import com.intuit.workforcekmm.time.location.data.models.LocationDetailResponse
import com.intuit.workforcekmm.time.location.domain.models.LocationPointInput
import io.ktor.client.statement.bodyAsText
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * HTTP status code range for successful responses.
 */
private const val HTTP_STATUS_CODE_SUCCESS_MIN = 200
/**
 * The range is inclusive, so 200 and 299 both count as success and 300 does not.
 */
private const val HTTP_STATUS_CODE_SUCCESS_MAX = 299

/**
 * Data source for location-related operations.
 *
 * This class implements [ILocationDataSource] and sends location GraphQL requests
 * through [LocationGraphQlClient].
 */
class LocationDataSource(
    private val locationClient: LocationGraphQlClient
) : ILocationDataSource {

    /**
     * Writes a batch of points for exactly one owner, either an employee or a vendor.
     */
    override suspend fun createLocationPoints(
        employeeId: String?,
        vendorId: String?,
        locationPoints: List<LocationPointInput>
    ): CreateLocationPointsResult {
        try {
            // Only nullness is checked. If both IDs are null or both are set, this throws
            // IllegalArgumentException, which the catch below logs and rethrows.
            require((employeeId != null) xor (vendorId != null)) {
                "Either employeeId or vendorId must be provided, but not both"
            }
            // An empty list is rejected before any engine is created or any request is sent.
            require(locationPoints.isNotEmpty()) { "locationPoints cannot be empty" }

            // Each point becomes a flat map of JSON values. Accuracy, altitude, latitude and
            // longitude are always written, and the four optional fields are left out entirely
            // when null rather than sent as JSON null.
            val inputs = locationPoints.map { point ->
                val input = point.toCreateLocationPointInput()
                // The trailing mapValues turns the built JsonObject into the plain Map<String,
                // JsonElement> that the variables helper receives.
                buildJsonObject {
                    put("accuracy", JsonPrimitive(input.accuracy))
                    put("altitude", JsonPrimitive(input.altitude))
                    put("latitude", JsonPrimitive(input.latitude))
                    put("longitude", JsonPrimitive(input.longitude))
                    input.createdAt?.let { put("createdAt", JsonPrimitive(it)) }
                    input.speed?.let { put("speed", JsonPrimitive(it)) }
                    input.confidence?.let { put("confidence", JsonPrimitive(it)) }
                    input.source?.let { put("source", JsonPrimitive(it)) }
                }.mapValues { (_, v) -> v as JsonElement }
            }

            val variables = createLocationPointsVariables(employeeId, vendorId, inputs)
            // Track network loading time and HTTP status using TimeAnalyticsHelper
            val startTime = Clock.System.now().toEpochMilliseconds()
            // A fresh engine is made on every call. The start time is taken first, so engine
            // creation counts toward the measured time.
            val engine = platformHTTPClientEngine()
            val response = locationClient.executeGraphQLQuery(
                getCreateLocationPointsQuery(),
                variables,
                engine
            )
            val responseText = response.bodyAsText()
            // The flag only feeds analytics: a non-2xx body is still handed to the mapper below.
            val isSuccessful = response.status.value in HTTP_STATUS_CODE_SUCCESS_MIN..HTTP_STATUS_CODE_SUCCESS_MAX
            // Tracking runs after the body is read, so a failed request or body read skips it.
            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime, "create_location_points", isSuccessful
            )
            return mapCreateLocationPointsResponse(responseText)
        } catch (e: Exception) {
            WLog.error("Error creating location points: ", e)
            // Rethrowing keeps the failure visible to callers, so logging never swallows it.
            throw e
        }
    }

    /**
     * Overrides inherit the interface defaults, so callers that omit first and after get 1000 and
     * no cursor.
     */
    override suspend fun getLocationDetails(
        timeEntryId: String,
        first: Int,
        after: String?
    ): LocationDetailResponse {
        try {
            // A whitespace-only ID such as "   " is rejected like an empty one.
            require(timeEntryId.isNotBlank()) { "timeEntryId cannot be blank or empty" }
            // Zero and negative values fail here, and no upper bound is checked.
            require(first > 0) { "first must be a positive number, got: $first" }

            val variables = getLocationDetailsVariables(timeEntryId, first, after)
            // Track network loading time and HTTP status using TimeAnalyticsHelper
            val startTime = Clock.System.now().toEpochMilliseconds()
            val engine = platformHTTPClientEngine()
            val response = locationClient.executeGraphQLQuery(
                getLocationDetailsQuery(),
                variables,
                engine
            )
            val responseText = response.bodyAsText()
            val isSuccessful = response.status.value in HTTP_STATUS_CODE_SUCCESS_MIN..HTTP_STATUS_CODE_SUCCESS_MAX
            // The tag separates this call's timing from create_location_points in analytics.
            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime, "get_location_details", isSuccessful
            )
            return mapLocationDetailsResponse(responseText)
        } catch (e: Exception) {
            WLog.error("Error getting location details: ", e)
            throw e
        }
    }
}
