/*
 * Serializable family and given names, each optional and null by default.
 */
package com.intuit.identity.feature.profile

import kotlinx.serialization.Serializable

@Serializable
data class UpdatePersonInfoPersonNameData(
    val familyName: String? = null,
    val givenName: String? = null
)
