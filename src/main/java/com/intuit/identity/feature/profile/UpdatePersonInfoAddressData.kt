/*
 * Serializable address pairing an id with a country code for person-info updates.
 */
package com.intuit.identity.feature.profile

import kotlinx.serialization.Serializable

@Serializable
data class UpdatePersonInfoAddressData(
    val id: String,
    val countryCode: String
)
