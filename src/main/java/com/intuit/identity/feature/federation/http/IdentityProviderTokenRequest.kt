/*
 * Serializable token request carrying a partner ID token, a nested client capability object and an
 * optional intent that defaults to null.
 */
package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A request class for identity provider tokens.
 */
@Serializable
data class IdentityProviderTokenRequest(
    @SerialName("id_token")
    val partnerIdToken: String,
    @SerialName("client_step_up_capabilities")
    val clientCapability: ClientCapability,
    val intent: Intent? = null
) {

    /**
     * Serialized as an object whose single key is version.
     */
    @Serializable
    data class ClientCapability(@SerialName("version") val clientCapabilitySet: String)
}
