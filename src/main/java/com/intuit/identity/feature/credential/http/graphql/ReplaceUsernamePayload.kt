/*
 * Models the outcomes of replacing a username as a sealed set of serializable types. Each
 * subtype's serial name is the discriminator value that kotlinx.serialization matches to pick
 * which class a polymorphic payload decodes into.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface ReplaceUsernamePayload {
    /**
     * Renaming any SerialName changes which payloads decode into that type, so it must stay in
     * step with the type names the sender uses.
     */
    @Serializable
    @SerialName("Identity_DigitalIdentityUsernameMatchesExistingError")
    data class DigitalIdentityUsernameMatchesExistingError(
        val message: String?,
    ) : ReplaceUsernamePayload

    @Serializable
    @SerialName("Identity_DigitalIdentityUsernameUnavailableError")
    data class DigitalIdentityUsernameUnavailableError(
        val message: String?,
    ) : ReplaceUsernamePayload

    @Serializable
    @SerialName("Identity_DigitalIdentityLockedOutError")
    data class DigitalIdentityLockedOutError(
        val message: String?,
    ) : ReplaceUsernamePayload

    @Serializable
    @SerialName("Identity_CredentialInvalidInputError")
    data class InvalidInputError(
        val message: String?,
    ) : ReplaceUsernamePayload

    @Serializable
    @SerialName("Identity_CredentialUnauthorizedError")
    data class UnauthorizedError(
        val message: String?,
    ) : ReplaceUsernamePayload

    /**
     * Declared as an object, so a success payload decodes to one shared instance with no fields.
     */
    @Serializable
    @SerialName("Identity_ReplaceUsernameSuccess")
    object Success : ReplaceUsernamePayload
}
