/*
 * Holds the nullable location-points result under a single serializable field.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateLocationPointsData(
    val timeTrackingCreateLocationPoints: CreateLocationPointsResult?,
)
