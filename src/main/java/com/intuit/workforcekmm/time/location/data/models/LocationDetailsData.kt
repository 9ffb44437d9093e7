/*
 * Serializable holder for one LocationDetailResponse, which may be decoded as null.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetailsData(
    val timeTrackingLocationDetail: LocationDetailResponse?,
)
