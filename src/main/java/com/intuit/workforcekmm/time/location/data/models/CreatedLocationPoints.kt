/*
 * Serializable record grouping a mutable list of location points with its timeFor entity and type
 * string.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreatedLocationPoints(
    val timeFor: TimeForEntity,
    val timeForType: String,
    val timeForContactDAS: TimeForContactDAS? = null,
    val locationPoints: MutableList<LocationPoint>
)
