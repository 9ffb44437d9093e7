/*
 * Holds one serializable location reading, with position, accuracy, altitude, id and creation time
 * required and the remaining fields optional.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization lets input omit the fields with null defaults, but decoding fails if any
 * field without a default is missing.
 */
@Serializable
data class LocationPoint(
    val id: String,
    val accuracy: Double,
    val altitude: Double,
    val latitude: Double,
    val longitude: Double,
    val speed: Double? = null,
    val confidence: Double? = null,
    val source: String? = null,
    val createdAt: String,
    val deviceIdentifier: String? = null,
    val meta: LocationPointMeta? = null
)
