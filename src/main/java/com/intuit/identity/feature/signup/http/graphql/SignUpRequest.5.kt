package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Its nested serializable input types carry the data sent with a sign-up request.
class SignUpRequest(
    private val email: String,
    private val appGroup: String,
    private val assetAlias: String?,
    private val securityCategory: String?,
    private val federationToken: String
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {
    /**
     * Only appGroup is required; assetAlias and securityCategory may be null.
     */
    @Serializable
    data class IntentInput(
        val appGroup: String,
        val assetAlias: String?,
        val securityCategory: String?
    )
    
    /**
     * The email is sent under the key "emailAddress", not "email", so renaming this property does
     * not change the wire name.
     */
    @Serializable
    data class EmailCredentialInput(
        @SerialName("emailAddress")
        val email: String
    )
    
    @Serializable
    data class FederationResultInput(
        val federationToken: String
    )
}
