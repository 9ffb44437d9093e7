/*
 * Builds a GraphQL request that asks the identity service to validate one email address, and
 * describes the shape of its reply. The query text and its serializable variables are fixed when
 * the object is constructed. The reply decodes into a sealed result that is either a success, an
 * error or a warning.
 */
package com.intuit.identity.feature.profilevalidation.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The email goes only into the variables, never into the query text.
 */
internal class ValidateEmailRequest(email: String) : GraphQLRequest<ValidateEmailRequest.ValidateEmailVariables, ValidateEmailRequest.ValidateEmailResponse> {
    /**
     * The ${'$'} escapes keep $input literal, since Kotlin raw strings would otherwise treat it as
     * a template.
     */
    override val query: GraphQLQuery<ValidateEmailVariables> =
        GraphQLQuery(
            query = """
                query identityValidateEmail(${'$'}input: Identity_ValidateEmailInput!) {
                    identityValidateEmail(identity_ValidateEmailInput: ${'$'}input) {
                        __typename
                        ... on Identity_ValidateEmailSuccess {
                            status
                        }
                        ... on Identity_ValidateEmailError {
                            code
                            suggestedEmail
                        }
                        ... on Identity_ValidateEmailWarning {
                            code
                            suggestedEmail
                        }
                    }
                }""".trimIndent(),
            variables = ValidateEmailVariables(
                input = ValidateEmailInput(
                    email = email
                )
            )
        )

    /**
     * The input property name matches the query's $input variable, giving {"input":{"email":...}}.
     */
    @Serializable
    internal data class ValidateEmailVariables(val input: ValidateEmailInput)

    @Serializable
    internal data class ValidateEmailInput(val email: String)

    @Serializable
    internal data class ValidateEmailResponse(val identityValidateEmail: ValidateEmailResult)

    /**
     * Each SerialName equals a __typename the query requests, so a decoder keyed on that field
     * picks the matching subclass.
     */
    @Serializable
    sealed interface ValidateEmailResult {
        @Serializable
        @SerialName("Identity_ValidateEmailSuccess")
        data class ValidateEmailSuccess(val status: String) : ValidateEmailResult

        @Serializable
        @SerialName("Identity_ValidateEmailError")
        data class ValidateEmailError(val code: String, val suggestedEmail: String?) : ValidateEmailResult

        // The warning carries the same fields as the error, and suggestedEmail may be null.
        @Serializable
        @SerialName("Identity_ValidateEmailWarning")
        data class ValidateEmailWarning(val code: String, val suggestedEmail: String?) : ValidateEmailResult
    }
}
