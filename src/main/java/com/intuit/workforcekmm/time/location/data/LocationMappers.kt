/*
 * Converts between Kotlin values and the time tracking GraphQL API for location points, with a
 * query string, a variables builder and a response mapper for both the create mutation and the
 * detail query. The two mappers decode the raw body into a wrapper model. They turn the first
 * GraphQL error, or a missing data field, into a LocationException, and otherwise return the
 * payload. The builders produce JsonElement maps keyed by the variable names that the query
 * strings declare.
 */
package com.intuit.workforcekmm.time.location.data

import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsNetworkResponse
import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointsResult
import com.intuit.workforcekmm.time.location.data.models.LocationDetailResponse
import com.intuit.workforcekmm.time.location.data.models.LocationDetailsNetworkResponse
import com.intuit.workforcekmm.time.location.data.models.LocationException

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject

/**
 * Maps GraphQL response JSON to [CreateLocationPointsResult] using kotlinx.serialization.
 */
fun mapCreateLocationPointsResponse(responseBody: String): CreateLocationPointsResult {
	// A lenient decoder is built on each call, and ignoring unknown keys lets the response carry
	// fields the models lack. Malformed JSON still makes decodeFromString throw its own exception,
	// not a LocationException.
	val json = Json {
		ignoreUnknownKeys = true
	}
	val wrapper = json.decodeFromString(
		CreateLocationPointsNetworkResponse.serializer(),
		responseBody
	)
	// Errors take priority over data: if the errors list has any entry, the call throws even when
	// data is also present.
	if (!wrapper.errors.isNullOrEmpty()) {
		val first = wrapper.errors.firstOrNull()
		// Only the first error is reported; a null entry or a null toError result falls back to
		// the fixed message.
		val message = first?.toError() ?: "Unknown error occurred"
		throw LocationException(message)
	}
	val data = wrapper.data
		?: throw LocationException("No data returned from server")
	// A present data object whose mutation field is null is treated the same as missing data.
	return data.timeTrackingCreateLocationPoints
		?: throw LocationException("No data returned from server")
}

/**
 * Maps GraphQL LocationDetails query response JSON to [LocationDetailResponse] using kotlinx.serialization.
 */
fun mapLocationDetailsResponse(responseBody: String): LocationDetailResponse {
	val json = Json {
		ignoreUnknownKeys = true
	}
	val wrapper = json.decodeFromString(
		LocationDetailsNetworkResponse.serializer(),
		responseBody
	)
	// Same error and null handling as the create mapper, applied to the location detail query.
	if (!wrapper.errors.isNullOrEmpty()) {
		val first = wrapper.errors.firstOrNull()
		val message = first?.toError() ?: "Unknown error occurred"
		throw LocationException(message)
	}
	val data = wrapper.data
		?: throw LocationException("No data returned from server")
	return data.timeTrackingLocationDetail
		?: throw LocationException("No data returned from server")
}

/**
 * Builds the GraphQL variables payload for CreateLocationPoints mutation.
 *
 * The mutation expects an input object with a `timeFor`
 * and a `locationPoints` array.
 */
fun createLocationPointsVariables(
	employeeId: String? = null,
	vendorId: String? = null,
	locationPointInputs: List<Map<String, kotlinx.serialization.json.JsonElement>>,
): Map<String, kotlinx.serialization.json.JsonElement> {
	val input = buildJsonObject {
		put("timeFor", buildJsonObject {
			// Only non-null ids are written, so timeFor holds one id, both ids, or no keys at all
			// when both are null.
			employeeId?.let { put("employeeId", kotlinx.serialization.json.JsonPrimitive(it)) }
			vendorId?.let { put("vendorId", kotlinx.serialization.json.JsonPrimitive(it)) }
		})
		// Each point map is copied key by key into its own object; for example, employeeId "e1"
		// and one point {"latitude": 1.0} give
		// {"input":{"timeFor":{"employeeId":"e1"},"locationPoints":[{"latitude":1.0}]}}.
		put("locationPoints", kotlinx.serialization.json.JsonArray(locationPointInputs.map { point ->
			buildJsonObject {
				for ((k, v) in point) {
					put(k, v)
				}
			}
		}))
	}
	return mapOf("input" to input)
}

/**
 * Builds variables for GetLocationDetails query (Time Tracking).
 *
 * Prepares a `timeTrackingLocationDetail(input)` query where `input` contains
 * the `timeEntryId` and the pagination params `first`/`after` are provided
 * as sibling variables.
 */
fun getLocationDetailsVariables(
	timeEntryId: String,
	first: Int = 1000,
	after: String? = null,
): Map<String, kotlinx.serialization.json.JsonElement> {
	return buildMap {
		put("input", buildJsonObject {
			put("timeEntryId", kotlinx.serialization.json.JsonPrimitive(timeEntryId))
		})
		// first is always sent, even at 1000, while after is left out when null; timeEntryId "t1"
		// with the defaults gives {"input":{"timeEntryId":"t1"},"first":1000}.
		put("first", kotlinx.serialization.json.JsonPrimitive(first))
		after?.let { put("after", kotlinx.serialization.json.JsonPrimitive(it)) }
	}
}

/**
 * ${'$'} puts a literal dollar sign into the raw string, because a bare $ would start a Kotlin
 * template; trimIndent strips the common leading indent.
 */
fun getCreateLocationPointsQuery(): String = """
mutation CreateLocationPoints(${'$'}input: TimeTracking_CreateLocationPointsInput!) {
  timeTrackingCreateLocationPoints(input: ${'$'}input) {
    ... on TimeTracking_CreateLocationPointsPayload {
      successCode
      createdLocationPoints {
        timeFor {
          ... on WorkerManagement_Employee {
            id
          }
          ... on Commerce_Vendor {
            id
          }
        }
        timeForType
        timeForContactDAS {
          id
        }
        locationPoints {
          id
          accuracy
          altitude
          latitude
          longitude
          speed
          confidence
          source
          createdAt
          deviceIdentifier
          meta {
            createdAt
            createdBy
          }
        }
      }
    }
    ... on TimeTracking_CreateLocationPointsError {
      errorCode
      message
      details
      subCode
    }
  }
}
""".trimIndent()

/**
 * Returns the GraphQL query string for LocationDetails.
 */
fun getLocationDetailsQuery(): String = """
query GetLocationDetails(
  ${'$'}input: TimeTracking_LocationDetailsInput!,
  ${'$'}first: Int = 1000,
  ${'$'}after: String
) {
  timeTrackingLocationDetail(input: ${'$'}input) {
    locationDetail(first: ${'$'}first, after: ${'$'}after) {
      edges {
        node {
          id
          accuracy
          altitude
          latitude
          longitude
          speed
          confidence
          source
          createdAt
          deviceIdentifier
          meta {
            createdAt
            createdBy
          }
        }
        cursor
      }
      pageInfo {
        startCursor
        endCursor
        hasNextPage
        hasPreviousPage
      }
    }
    timeEntry {
      id
      startTime
      endTime
      duration
      billableStatus
    }
  }
}
""".trimIndent()
