/*
 * Builds a GraphQL request that asks whether a username is available, optionally limited to a list
 * of tenants. The constructor arguments become serializable variables, and the result is read back
 * through the response wrapper.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.IdentityTenant
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class CheckUsernameAvailabilityRequest(
    username: String,
    tenantIds: List<IdentityTenant>? = null,
) : GraphQLRequest<CheckUsernameAvailabilityRequest.CheckUsernameAvailabilityVariables, CheckUsernameAvailabilityRequest.CheckUsernameAvailabilityResponse> {
    @Serializable
    data class CheckUsernameAvailabilityInput(
        val username: String,
        val tenantId: List<String>?
    )

    @Serializable
    data class CheckUsernameAvailabilityVariables(
        val input: CheckUsernameAvailabilityInput
    )

    /**
     * The query and variables are fixed at construction. A null tenantIds stays null, while a list
     * is mapped to each tenant's namespaceId. The __typename and inline fragments let one result
     * carry either the available flag or an error message.
     */
    override val query = GraphQLQuery(
        query = """query (${'$'}input: Identity_DigitalIdentityUsernameAvailableInput!) {
    identityDigitalIdentityUsernameAvailable(input: ${'$'}input) {
        __typename
        ... on Identity_CredentialAvailableSuccess {
            available
        }
        ... on Identity_CredentialUnauthorizedError {
            message
        }
        ... on Identity_CredentialInvalidInputError {
            message
        }
    }
}""",
        variables = CheckUsernameAvailabilityVariables(
            input = CheckUsernameAvailabilityInput(
                username = username,
                tenantId = tenantIds?.map { it.namespaceId }
            )
        )
    )

    /**
     * The property name matches the query's root field, so the returned data can be read into this
     * class.
     */
    @Serializable
    data class CheckUsernameAvailabilityResponse(
        val identityDigitalIdentityUsernameAvailable: CredentialAvailableResult
    )
}
