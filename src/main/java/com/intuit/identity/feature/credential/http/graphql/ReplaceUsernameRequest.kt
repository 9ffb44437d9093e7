/*
 * Builds a GraphQL request that replaces a username. The new username is wrapped in an input
 * object and then in a variables object, and it is sent with the mutation text in a single
 * GraphQLQuery. The response type maps the one mutation field the server returns.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

internal class ReplaceUsernameRequest(newUsername: String) :
    GraphQLRequest<ReplaceUsernameRequest.ReplaceUsernameVariables, ReplaceUsernameRequest.ReplaceUsernameResponse> {
    /**
     * ${'$'} writes a literal dollar sign, so the raw string does not treat $input as a Kotlin
     * template. Each branch asks for __typename or a message, so callers can tell success apart
     * from each error type.
     */
    override val query = GraphQLQuery(
        """mutation IdentityDigitalIdentityReplaceUsername(${'$'}input: Identity_ReplaceUsernameInput!) {
    identityDigitalIdentityReplaceUsername(input: ${'$'}input) {
        __typename
        ... on Identity_ReplaceUsernameSuccess {
            __typename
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
         ... on Identity_DigitalIdentityUsernameMatchesExistingError {
            message
        }
         ... on Identity_DigitalIdentityUsernameUnavailableError {
            message
        }
    }
}""",
        ReplaceUsernameVariables(ReplaceUsernameInput(newUsername))
    )

    /**
     * The nesting matches the single $input variable: a newUsername of "abc" serializes as
     * {"input":{"newUsername":"abc"}}.
     */
    @Serializable
    internal data class ReplaceUsernameVariables(val input: ReplaceUsernameInput)

    @Serializable
    data class ReplaceUsernameInput(val newUsername: String)

    /**
     * The property name must match the mutation field name exactly, because it is the key in the
     * response data.
     */
    @Serializable
    internal data class ReplaceUsernameResponse(val identityDigitalIdentityReplaceUsername: ReplaceUsernamePayload)
}
