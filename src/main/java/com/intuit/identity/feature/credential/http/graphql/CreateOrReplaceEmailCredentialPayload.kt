/*
 * Models the result of creating or replacing an email credential as a closed set of variants: one
 * success that carries a change status, and four errors that each carry an optional message.
 * kotlinx.serialization decodes the sealed hierarchy polymorphically, picking the variant whose
 * SerialName matches the class discriminator value in the input.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CreateOrReplaceEmailCredentialPayload {
    /**
     * Renaming any SerialName changes the discriminator text that variant matches, so input using
     * the old name would no longer decode to it.
     */
    @Serializable
    @SerialName("Identity_CreateOrReplaceEmailCredentialSuccess")
    data class Success(val status: CredentialChangeStatus) : CreateOrReplaceEmailCredentialPayload

    /**
     * The message is nullable, so a null message is valid here and in each of the error variants
     * below.
     */
    @Serializable
    @SerialName("Identity_CredentialInvalidInputError")
    data class InvalidInputError(val message: String?) : CreateOrReplaceEmailCredentialPayload

    @Serializable
    @SerialName("Identity_EmailCredentialMatchesExistingError")
    data class EmailCredentialMatchesExistingError(val message: String?) : CreateOrReplaceEmailCredentialPayload

    @Serializable
    @SerialName("Identity_CredentialUnauthorizedError")
    data class UnauthorizedError(val message: String?) : CreateOrReplaceEmailCredentialPayload

    @Serializable
    @SerialName("Identity_DigitalIdentityLockedOutError")
    data class DigitalIdentityLockedOutError(val message: String?) : CreateOrReplaceEmailCredentialPayload
}
