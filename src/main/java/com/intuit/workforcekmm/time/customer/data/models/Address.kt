/*
 * A serializable address whose fields all default to null, so partial records decode without
 * error.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val streetAddressLine1: String? = null,
    val streetAddressLine2: String? = null,
    val city: String? = null,
    val geoLocation: GeoLocation? = null,
)
