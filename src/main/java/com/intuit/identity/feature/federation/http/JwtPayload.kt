/*
 * Holds JWT claims parsed by kotlinx.serialization, with preferred_username defaulting to null
 * when absent.
 */
package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class JwtPayload(
    @SerialName("sub") val userIdPseudonym: String?,
    @SerialName("preferred_username") val username: String? = null
)
