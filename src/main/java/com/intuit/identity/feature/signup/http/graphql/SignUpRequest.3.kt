package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal class SignUpRequest(
    private val username: String,
    private val email: String?,
    private val phoneNumber: String?,
    private val password: String,
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {
    @Serializable
    data class DigitalIdentityInfo(
        val username: String?,
        val pseudonymId: String?,
    )

    @Serializable
    enum class CredentialType {
        /**
         * Constant names are serialized as written, so renaming one changes the value sent.
         */
        Email,
        Password,
        PhoneNumber,
    }

    /**
     * The shorter Kotlin property names are serialized under the wire names emailCredential,
     * passwordCredential and phoneCredential.
     */
    @Serializable
    data class CredentialInput(
        val credentialType: CredentialType,
        @SerialName("emailCredential") val email: EmailCredentialInput? = null,
        @SerialName("passwordCredential") val password: PasswordCredentialInput? = null,
        @SerialName("phoneCredential") val phoneNumber: PhoneNumberCredentialInput? = null,
    )
}
