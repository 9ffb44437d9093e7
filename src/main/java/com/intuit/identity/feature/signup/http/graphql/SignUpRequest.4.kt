package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class SignUpRequest(
    private val username: String,
    private val postalCode: String
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * Every field is nullable but has no default, so callers must pass each one, even as null.
     */
    @Serializable
    data class DigitalIdentityWithCredentialsInput(
        val username: String?,
        val tenantId: String?,
        val credentials: List<CredentialInput>?,
        val relyingPartyExpectations: RelyingPartyExpectationsInput?
    )

    /**
     * Both fields may be null here, though the request's own postalCode is non-null.
     */
    @Serializable
    data class DisplayAddressInput(
        val country: String?,
        val postalCode: String?
    )
}
