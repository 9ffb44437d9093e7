package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Details of a single location point as displayed by the location kit dev tools.
 */
data class LocationPointDetails(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float? = null,
    val altitude: Double? = null,
    val bearing: Float? = null,
    val speed: Float? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val provider: String? = null,
    val isFromCache: Boolean = false,
    val sessionId: String? = null
)
