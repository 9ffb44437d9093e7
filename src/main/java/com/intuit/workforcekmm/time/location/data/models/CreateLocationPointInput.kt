/*
 * Serializable location fix with four required measurements, plus speed, confidence, source and
 * createdAt, which default to null and may be left out.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateLocationPointInput(
    val accuracy: Double,
    val altitude: Double,
    val latitude: Double,
    val longitude: Double,
    val speed: Double? = null,
    val confidence: Double? = null,
    val source: String? = null,
    val createdAt: String? = null,
)
