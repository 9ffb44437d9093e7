/*
 * Holds one location reading, checks its ranges with isValid and copies it into the data layer's
 * CreateLocationPointInput.
 */
package com.intuit.workforcekmm.time.location.domain.models

import com.intuit.workforcekmm.time.location.data.models.CreateLocationPointInput

data class LocationPointInput(
    val accuracy: Double,
    val altitude: Double,
    val latitude: Double,
    val longitude: Double,
    val speed: Double? = null,
    val confidence: Double? = null,
    val source: String? = null,
    val createdAt: String? = null,
) {
    fun isValid(): Boolean {
        // Bounds are inclusive, so latitude 90.0 passes, but accuracy 0.0 fails; altitude, speed
        // and source are never checked.
        return accuracy > 0 &&
                latitude in -90.0..90.0 &&
                longitude in -180.0..180.0 &&
                (confidence == null || confidence in 0.0..1.0)
    }

    fun toCreateLocationPointInput(): CreateLocationPointInput {
        // Arguments are positional, so their order must match the CreateLocationPointInput
        // constructor.
        return CreateLocationPointInput(
            accuracy,
            altitude,
            latitude,
            longitude,
            speed,
            confidence,
            source,
            createdAt
        )
    }
}
