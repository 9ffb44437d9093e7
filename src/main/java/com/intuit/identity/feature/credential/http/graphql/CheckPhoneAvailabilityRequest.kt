/*
 * Builds a GraphQL request that asks whether a phone number is free to use as an identity
 * credential, optionally limited to tenant IDs. The constructor arguments go into nested
 * serializable variables (variables wrapping input) that match the query's single input argument,
 * and the response class reads the query's root field.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

internal class CheckPhoneAvailabilityRequest(
    phoneNumber: String,
    tenantIds: List<String>? = null,
) : GraphQLRequest<CheckPhoneAvailabilityRequest.CheckPhoneAvailabilityVariables, CheckPhoneAvailabilityRequest.CheckPhoneAvailabilityResponse> {

    /**
     * The ${'$'} escapes give a literal dollar sign, so $input stays a GraphQL variable instead of
     * becoming a Kotlin template. The __typename field selects which branch applies: success
     * returns available, and either error returns message.
     */
    override val query = GraphQLQuery(
        query = """
            query (${'$'}input: Identity_PhoneCredentialAvailableInput!) {
                identityPhoneCredentialAvailable(input: ${'$'}input) {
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
            }
        """.trimIndent(),
        variables = CheckPhoneAvailabilityVariables(
            input = CheckPhoneAvailabilityInput(
                phoneNumber = phoneNumber,
                tenantId = tenantIds,
            )
        ),
    )

    @Serializable
    data class CheckPhoneAvailabilityVariables(
        val input: CheckPhoneAvailabilityInput,
    )

    /**
     * The whole tenantIds list goes into tenantId, and it is null when the caller gives no
     * tenants.
     */
    @Serializable
    data class CheckPhoneAvailabilityInput(
        val phoneNumber: String,
        val tenantId: List<String>?,
    )

    /**
     * The property name must match the query's root field, identityPhoneCredentialAvailable, for
     * deserialization to fill it.
     */
    @Serializable
    data class CheckPhoneAvailabilityResponse(
        val identityPhoneCredentialAvailable: CredentialAvailableResult
    )
}
