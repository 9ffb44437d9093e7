/*
 * Models a credential availability check as exactly three outcomes; each SerialName is the
 * polymorphic type name used to choose the class when decoding.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CredentialAvailableResult {

    @Serializable
    @SerialName("Identity_CredentialAvailableSuccess")
    data class Success(
        val available: Boolean
    ) : CredentialAvailableResult

    /**
     * Error outcomes carry a message instead of an availability flag.
     */
    @Serializable
    @SerialName("Identity_CredentialUnauthorizedError")
    data class UnauthorizedError(
        val message: String
    ) : CredentialAvailableResult

    @Serializable
    @SerialName("Identity_CredentialInvalidInputError")
    data class InvalidInputError(
        val message: String
    ) : CredentialAvailableResult
}
