/*
 * Builds a GraphQL mutation request that creates or replaces a password credential. The
 * constructor's password goes into the input object, which is wrapped in the variables and paired
 * with the mutation text as the query property. For the result, the mutation selects `__typename`
 * plus either a success status or an error message from one of four error types.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class CreateOrReplacePasswordCredentialRequest(newPassword: String) : GraphQLRequest<CreateOrReplacePasswordCredentialRequest.CreateOrReplacePasswordCredentialVariables, CreateOrReplacePasswordCredentialRequest.CreateOrReplacePasswordCredentialResponse> {
    /**
     * `${'$'}` writes a literal dollar sign inside the raw string, since a bare `$input` would be
     * read as a Kotlin string template.
     */
    override val query: GraphQLQuery<CreateOrReplacePasswordCredentialVariables> =
        GraphQLQuery("""
            mutation IdentityCreateOrReplacePasswordCredential(${'$'}input: Identity_CreateOrReplacePasswordCredentialInput!) {
                identityCreateOrReplacePasswordCredential(input: ${'$'}input) {
                    __typename
                    ... on Identity_CreateOrReplacePasswordCredentialSuccess {
                        status
                    }
                    ... on Identity_CredentialUnauthorizedError {
                        message
                    }
                    ... on Identity_CredentialInvalidInputError {
                        message
                    }
                    ... on Identity_DigitalIdentityLockedOutError {
                        message
                    }
                    ... on Identity_CredentialPasswordAlreadyUsedError {
                        message
                    }
                }
            }""".trimIndent(),
            CreateOrReplacePasswordCredentialVariables(input =
            CreateOrReplacePasswordCredentialInput(newPassword = newPassword)))

    /**
     * The property name `input` matches the mutation's declared `$input` variable, so the
     * serialized JSON binds to it.
     */
    @Serializable
    data class CreateOrReplacePasswordCredentialVariables(val input: CreateOrReplacePasswordCredentialInput)

    @Serializable
    data class CreateOrReplacePasswordCredentialInput(val newPassword: String)

    /**
     * The property name mirrors the mutation's root field, so the response data maps onto it by
     * name.
     */
    @Serializable
    data class CreateOrReplacePasswordCredentialResponse(val identityCreateOrReplacePasswordCredential: CreateOrReplacePasswordCredentialPayload)
}
