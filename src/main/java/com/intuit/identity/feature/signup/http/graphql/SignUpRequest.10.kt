package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Response and variables types for the sign-up GraphQL request.
class SignUpRequest : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * The SerialName must match the mutation's response field; the Kotlin property can be renamed
     * freely.
     */
    @Serializable
    data class SignUpResponse(
        @SerialName("identityNativeSignUpPersonAccountAndDigitalIdentity")
        val personAccountAndDigitalIdentity: PersonAccountAndDigitalIdentityResponse
    )

    /**
     * The property name is serialized as the "input" variable key, so renaming it changes the
     * request.
     */
    @Serializable
    data class SignUpVariables(
        val input: SignUpInput
    )
}
