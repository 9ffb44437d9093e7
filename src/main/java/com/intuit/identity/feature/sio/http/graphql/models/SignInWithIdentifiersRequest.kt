/*
 * Builds the GraphQL request for a native sign-in by identifiers, pairing a fixed mutation text
 * with the caller's input as its variables. The constructor wraps one SignInWithIdentifiersInput
 * in SignInWithIdentifiersVariables and passes it into the query, so each request instance carries
 * exactly one input. The response is modelled as a sealed result whose subclass serial names match
 * the type conditions of the query's fragments. The query also asks for __typename, so the reply
 * names the subclass to decode into.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sends and receives data only through the GraphQLRequest contract, by exposing the query and its
 * variables.
 */
internal class SignInWithIdentifiersRequest(input: SignInWithIdentifiersInput) :
    GraphQLRequest<
        SignInWithIdentifiersRequest.SignInWithIdentifiersVariables,
        SignInWithIdentifiersRequest.SignInWithIdentifiersResponse> {

    /**
     * The property name becomes the "input" key that the mutation's $input variable reads.
     */
    @Serializable
    data class SignInWithIdentifiersVariables(
        val input: SignInWithIdentifiersInput
    )

    /**
     * The identifier fields and pii all default to null, so a caller sets only the ones it has.
     * Intent, tenant, profiling, capability and device values are always required.
     */
    @Serializable
    data class SignInWithIdentifiersInput(
        val username: String? = null,
        val email: String? = null,
        val phone: String? = null,
        val pii: SignInWithIdentifiersPiiInput? = null,
        val intent: Intent,
        val tenantIds: List<String>,
        val profilingId: String,
        val clientCapabilitySet: String,
        val deviceId: String,
    )

    /**
     * Entries encode by their constant names, so renaming a constant changes the value sent.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @Serializable
    @SerialName("Identity_NativeSignInWithIdentifiersGovernmentIdTypeInput")
    enum class SignInWithIdentifiersGovernmentIdTypeInput {
        SocialSecurityNumber,
        SocialInsuranceNumber,
    }

    /**
     * dateOfBirth is written as an ISO-8601 string, for example 2000-01-01T00:00:00Z, and not as a
     * number.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @Serializable
    @SerialName("Identity_NativeSignInWithIdentifiersPiiInput")
    data class SignInWithIdentifiersPiiInput(
        val familyName: String,
        @Serializable(with = InstantIso8601Serializer::class)
        val dateOfBirth: Instant,
        val governmentId: String,
        val governmentIdType: SignInWithIdentifiersGovernmentIdTypeInput,
        val postalCode: String,
    )

    /**
     * The property name must match the mutation's root field, because that field is the key under
     * which the result arrives.
     */
    @Serializable
    data class SignInWithIdentifiersResponse(
        val identityNativeSignInWithIdentifiers: SignInWithIdentifiersResult,
    )

    /**
     * The three error variants carry errorCode, while only the "something else required" variant
     * carries successCode and the options.
     */
    @Serializable
    sealed interface SignInWithIdentifiersResult {

        @Serializable
        @SerialName("Identity_NativeSignInWithIdentifiersNoOptionsFound")
        data class SignInWithIdentifiersNoOptionsFound(
            val errorCode: SignInResponseType,
        ) : SignInWithIdentifiersResult

        /**
         * The code field is nullable and is requested only in this fragment.
         */
        @Serializable
        @SerialName("Identity_NativeSignInWithIdentifiersAccessDenied")
        data class SignInWithIdentifiersAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?,
        ) : SignInWithIdentifiersResult

        @Serializable
        @SerialName("Identity_NativeSignInWithIdentifiersRemediationRequired")
        data class SignInWithIdentifiersRemediationRequired(
            val errorCode: SignInResponseType,
        ) : SignInWithIdentifiersResult

        @Serializable
        @SerialName("Identity_NativeSignInWithIdentifiersSomethingElseRequired")
        data class SignInWithIdentifiersSomethingElseRequired(
            val successCode: SignInResponseType,
            val automaticOptionSelection: Int?,
            val options: List<SignInOption>,
        ) : SignInWithIdentifiersResult
    }

    /**
     * ${'$'} puts a literal dollar sign into the raw string, giving $input. SignInOption.fields is
     * spliced in so that the options list gets its own selection set.
     */
    override val query = GraphQLQuery(
        query = """        mutation identityNativeSignInWithIdentifiers(${'$'}input: Identity_NativeSignInWithIdentifiersInput!) {
            identityNativeSignInWithIdentifiers(input: ${'$'}input) {
                __typename
                ... on Identity_NativeSignInWithIdentifiersNoOptionsFound {
                    errorCode
                }
                ... on Identity_NativeSignInWithIdentifiersAccessDenied {
                    errorCode
                    code
                }
                ... on Identity_NativeSignInWithIdentifiersRemediationRequired {
                    errorCode
                }
                ... on Identity_NativeSignInWithIdentifiersSomethingElseRequired {
                    successCode
                    ${SignInOption.fields}
                    automaticOptionSelection
                }
            }
        }""",
        variables = SignInWithIdentifiersVariables(input)
    )
}
