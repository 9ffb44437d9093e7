/*
 * Builds the GraphQL mutation that signs a user in with an access token, and declares the models
 * used to send its input and decode its result. The constructor wraps the caller's input in a
 * variables object and pairs it with a fixed mutation text, exposed as query. The response holds
 * one of four result types, each matching a fragment in the mutation by its GraphQL type name, so
 * callers branch on the decoded subtype.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStep
import com.intuit.identity.feature.sio.http.graphql.models.common.IntermediateOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.OAuth2SessionMutation
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepOperationText
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOptionMutation
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInIntermediateOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The input goes only into the query built below, and the class keeps no other state.
 */
@Suppress("MaxLineLength")
internal class SignInWithAccessTokenRequest(
    input: SignInWithAccessTokenInput
) : GraphQLRequest<
        SignInWithAccessTokenRequest.SignInWithAccessTokenVariables,
        SignInWithAccessTokenRequest.SignInWithAccessTokenResponse
        > {

    // Built once at construction, so each request carries one fixed set of variables, and changing
    // the input needs a new request object.
    override val query = GraphQLQuery(SIGN_IN_WITH_ACCESS_TOKEN_QUERY,
        SignInWithAccessTokenVariables(
            input = input
        )
    )

    // Serialized as the mutation's $input variable, so property names must match the fields of
    // Identity_NativeSignInWithAccessTokenInput on the server.
    @Serializable
    internal data class SignInWithAccessTokenInput(
        val intent: Intent,
        val profilingId: String,
        val clientCapabilitySet: String,
        val clientSecret: String,
        val deviceId: String,
        val federationResult: FederationResult?
    )

    @Serializable
    data class FederationResult(val responseToken: String)

    // The single property is named input so that it serializes under the key the mutation declares
    // as its variable.
    @Serializable
    data class SignInWithAccessTokenVariables(
        val input: SignInWithAccessTokenInput
    )

    // The property name matches the mutation field identityNativeSignInWithAccessToken, under
    // which the result arrives in the response data.
    @Serializable
    data class SignInWithAccessTokenResponse(
        val identityNativeSignInWithAccessToken: SignInWithAccessTokenResult
    )

    // Each SerialName below equals a GraphQL type name from the fragments in the query, which also
    // asks for __typename, so adding a variant needs both a new subclass and a new fragment.
    @Serializable
    internal sealed interface SignInWithAccessTokenResult {
        @Serializable
        @SerialName("Identity_NativeSignInWithAccessTokenSomethingElseRequired")
        data class SignInWithAccessTokenSomethingElseRequired(
            val successCode: SignInResponseType,
            val options: List<SignInOption>,
            val automaticOptionSelection: Int?,
            val intermediateOAuth2Session: SignInIntermediateOAuth2Session?,
            val federationNextStep: FederationNextStep?
        ) : SignInWithAccessTokenResult

        @Serializable
        @SerialName("Identity_NativeSignInWithAccessTokenNothingElseRequired")
        data class SignInWithAccessTokenNothingElseRequired(
            val successCode: SignInResponseType,
            val oauth2Session: SignInOAuth2Session?,
        ) : SignInWithAccessTokenResult

        // code is nullable, so a response that carries null for it still decodes.
        @Serializable
        @SerialName("Identity_NativeSignInWithAccessTokenAccessDenied")
        data class SignInWithAccessTokenAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?
        ) : SignInWithAccessTokenResult

        @Serializable
        @SerialName("Identity_NativeSignInWithAccessTokenUnauthorizedAccountAccess")
        data class SignInWithAccessTokenUnauthorizedAccountAccess(
            val errorCode: SignInResponseType
        ) : SignInWithAccessTokenResult
    }

    companion object {
        /**
         * ${'$'} yields a literal dollar sign so $input stays a GraphQL variable, while
         * $OAuth2SessionMutation and the other bare templates splice in shared field selections
         * from the common models.
         */
        private const val SIGN_IN_WITH_ACCESS_TOKEN_QUERY = """        mutation identityNativeSignInWithAccessToken(${'$'}input: Identity_NativeSignInWithAccessTokenInput!) {
            identityNativeSignInWithAccessToken(input: ${'$'}input) {
                __typename
                ... on Identity_NativeSignInWithAccessTokenNothingElseRequired {
                    successCode,
                    $OAuth2SessionMutation
                }
                ... on Identity_NativeSignInWithAccessTokenSomethingElseRequired {
                    successCode,
                    $SignInOptionMutation
                    automaticOptionSelection,
                    $IntermediateOAuth2Session,
                    $SignInFederationNextStepOperationText
                }
                ... on Identity_NativeSignInWithAccessTokenAccessDenied {
                    errorCode
                    code
                }
                ... on Identity_NativeSignInWithAccessTokenUnauthorizedAccountAccess {
                    errorCode
                }      
            }
        }"""
    }
}
