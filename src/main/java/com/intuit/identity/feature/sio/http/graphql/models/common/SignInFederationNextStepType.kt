/*
 * Serializable enum keyed by @SerialName strings; INTUIT_ONLY maps to Intuit, the only constant
 * whose Kotlin name drops the ONLY suffix.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SignInFederationNextStepType {
    @SerialName("INTUIT_ONLY")
    Intuit,

    @SerialName("IDENTITY_PROVIDER_ONLY")
    IdentityProviderOnly,

    @SerialName("INTUIT_OR_IDENTITY_PROVIDER")
    IntuitOrIdentityProvider
}
