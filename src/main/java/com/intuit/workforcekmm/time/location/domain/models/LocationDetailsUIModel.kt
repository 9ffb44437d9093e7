/*
 * Builds the UI model for one page of location details, either from a bare connection or from a
 * full response that may carry a time entry. Both paths convert each edge node with
 * LocationUIModel.fromLocationPoint and copy hasNextPage.
 */
package com.intuit.workforcekmm.time.location.domain.models

import com.intuit.workforcekmm.time.location.data.models.LocationDetailResponse
import com.intuit.workforcekmm.time.location.data.models.LocationDetailsConnection

data class LocationDetailsUIModel(
    val locationPoints: List<LocationUIModel>,
    val timeEntry: TimeEntryUIModel? = null,
    val totalPoints: Int,
    val hasMoreData: Boolean
) {
    companion object {
        fun fromLocationDetailsConnection(connection: LocationDetailsConnection): LocationDetailsUIModel {
            val points = connection.edges.map { edge ->
                LocationUIModel.fromLocationPoint(edge.node)
            }

            // totalPoints counts only this page: three edges give 3 even when hasNextPage is true.
            // The connection path leaves timeEntry null.
            return LocationDetailsUIModel(
                locationPoints = points,
                totalPoints = points.size,
                hasMoreData = connection.pageInfo.hasNextPage
            )
        }

        fun fromLocationDetailResponse(response: LocationDetailResponse): LocationDetailsUIModel {
            val points = response.locationDetail.edges.map { edge ->
                LocationUIModel.fromLocationPoint(edge.node)
            }

            // This stays null when the response has no time entry.
            val timeEntry = response.timeEntry?.let { timeEntryDetail ->
                TimeEntryUIModel.fromTimeEntry(timeEntryDetail)
            }

            return LocationDetailsUIModel(
                locationPoints = points,
                timeEntry = timeEntry,
                totalPoints = points.size,
                hasMoreData = response.locationDetail.pageInfo.hasNextPage
            )
        }
    }
}
