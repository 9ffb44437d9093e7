package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

/**
 * firstName and lastName may be null; email, password, client ID and auth code are required.
 */
internal class SignUpRequest(
    private val emailID: String,
    private val password: String,
    private val clientId: String,
    private val authCode: String,
    private val firstName: String?,
    private val lastName: String?
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    @Serializable
    data class PasswordCredentialInput(val password: String)

    /**
     * Callers may pass only clientId; redirectUri then takes the fixed default below.
     */
    @Serializable
    data class OAuthCredentialInput(
        val clientId: String,
        val redirectUri: String = "https://oauth2.example/nativeredirect/v1"
    )

    @Serializable
    data class OAuthInfo(val authorizationCode: String?)

}
