/*
 * Serializable edge pairing one LocationPoint node with its cursor string.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetailsEdge(
    val node: LocationPoint,
    val cursor: String,
)
