/*
 * Serializable list of location points with an optional time entry that defaults to null.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetails(
    val locationPoints: List<LocationPoint>,
    val timeEntry: TimeEntry? = null
) {
}
