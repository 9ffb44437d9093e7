/*
 * Serializable location detail connection plus an optional time entry, which defaults to null when
 * the input omits it.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetailResponse(
    val locationDetail: LocationDetailsConnection,
    val timeEntry: TimeEntry? = null
)
