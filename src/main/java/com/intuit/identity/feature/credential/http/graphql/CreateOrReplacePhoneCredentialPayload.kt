/*
 * Models the outcome of a request that creates or replaces a phone credential as one success
 * variant and four error variants. When kotlinx.serialization decodes it, it picks the variant by
 * matching the class discriminator against each @SerialName, so a new variant needs a unique name
 * here.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CreateOrReplacePhoneCredentialPayload {

    @Serializable
    @SerialName("Identity_CreateOrReplacePhoneCredentialSuccess")
    data class Success(
        val status: CredentialChangeStatus
    ) : CreateOrReplacePhoneCredentialPayload

    /**
     * The message is nullable but has no default value, so by default decoding still requires the
     * field to be present, even as null.
     */
    @Serializable
    @SerialName("Identity_CredentialInvalidInputError")
    data class InvalidInputError(
        val message: String?
    ) : CreateOrReplacePhoneCredentialPayload

    @Serializable
    @SerialName("Identity_CredentialUnauthorizedError")
    data class UnauthorizedError(
        val message: String?
    ) : CreateOrReplacePhoneCredentialPayload

    @Serializable
    @SerialName("Identity_PhoneCredentialMatchesExistingError")
    data class PhoneCredentialMatchesExistingError(
        val message: String?
    ) : CreateOrReplacePhoneCredentialPayload

    @Serializable
    @SerialName("Identity_DigitalIdentityLockedOutError")
    data class DigitalIdentityLockedOutError(
        val message: String?
    ) : CreateOrReplacePhoneCredentialPayload
}
