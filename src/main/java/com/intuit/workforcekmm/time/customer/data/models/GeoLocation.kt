/*
 * Holds a serializable coordinate pair, each kept as an optional string.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

/**
 * Both default to null, so missing keys still decode.
 */
@Serializable
data class GeoLocation(
    val latitude: String? = null,
    val longitude: String? = null
)
