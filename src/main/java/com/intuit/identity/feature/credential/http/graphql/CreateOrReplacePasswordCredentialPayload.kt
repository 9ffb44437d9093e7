/*
 * Models each possible result of the password create-or-replace mutation as one subtype of a
 * sealed serializable interface. For polymorphic decoding, kotlinx.serialization matches the
 * discriminator value against the SerialName strings to pick the subtype.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GraphQL union type for the `createOrReplacePasswordCredential` mutation result.
 */

@Serializable
sealed interface CreateOrReplacePasswordCredentialPayload {

    /**
     * The success variant is the only one that carries a status instead of a message.
     */
    @SerialName("Identity_CreateOrReplacePasswordCredentialSuccess")
    @Serializable
    data class Success(val status: CredentialChangeStatus) : CreateOrReplacePasswordCredentialPayload

    @SerialName("Identity_CredentialInvalidInputError")
    @Serializable
    data class InvalidInputError(val message: String) : CreateOrReplacePasswordCredentialPayload

    /**
     * Decoding matches on this serial name, not the Kotlin class name, so renaming the class is
     * harmless but editing the string breaks matching.
     */
    @SerialName("Identity_CredentialPasswordAlreadyUsedError")
    @Serializable
    data class PreviouslyUsedPassword(val message: String) : CreateOrReplacePasswordCredentialPayload

    @SerialName("Identity_CredentialUnauthorizedError")
    @Serializable
    data class UnauthorizedError(val message: String) : CreateOrReplacePasswordCredentialPayload

    @SerialName("Identity_DigitalIdentityLockedOutError")
    @Serializable
    data class DigitalIdentityLockedOutError(val message: String) : CreateOrReplacePasswordCredentialPayload
}
