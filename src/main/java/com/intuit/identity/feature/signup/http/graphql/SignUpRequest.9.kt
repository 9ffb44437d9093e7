package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Uses the nested SignUpVariables and SignUpResponse types for the request variables and the
 * response.
 */
class SignUpRequest(
    private val initiationContext: SignUpInitiationContext,
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * Property names become the JSON keys, except digitalIdentityCredentials, which is sent as
     * "digitalIdentityWithCredentials". Nullable fields without defaults must still be passed
     * explicitly.
     */
    @Serializable
    data class SignUpInput(
        @SerialName("digitalIdentityWithCredentials")
        val digitalIdentityCredentials: DigitalIdentityWithCredentialsInput?,
        val profile: PersonProfileInput,
        val namespaceId: String?,
        val intent: IntentInput,
        val riskProfilingAttributes: List<AttributeInput>,
        val oauthCredentials: OAuthCredentialInput,
        val attributes: List<AttributeInput>? = null,
        val federationResult: FederationResultInput? = null,
        val initiationContext: String? = null,
    )
}
