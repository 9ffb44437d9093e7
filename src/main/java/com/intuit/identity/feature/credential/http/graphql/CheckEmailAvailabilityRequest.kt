/*
 * Builds a GraphQL query that asks whether an email address is available as a credential,
 * optionally scoped to tenant ids. The constructor arguments are nested as variables under
 * "input", and the result is decoded into the response type below.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal class CheckEmailAvailabilityRequest(
    email: String,
    tenantIds: List<String>? = null,
) : GraphQLRequest<
    CheckEmailAvailabilityRequest.CheckEmailAvailabilityVariables,
    CheckEmailAvailabilityRequest.CheckEmailAvailabilityResponse
    > {

    // The ${'$'} escape emits a literal dollar sign so Kotlin does not treat $input as a template.
    // Asking for __typename plus each fragment's field lets a reply say which outcome it is.
    override val query = GraphQLQuery(
        """
            query (${'$'}input: Identity_EmailCredentialAvailableInput!) {
                identityEmailCredentialAvailable(input: ${'$'}input) {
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
        CheckEmailAvailabilityVariables(
            input = CheckEmailAvailabilityInput(
                email = email,
                tenantId = tenantIds,
            ),
        ),
    )

    // The property name must equal the query's root field identityEmailCredentialAvailable for the
    // reply to deserialize.
    @Serializable
    data class CheckEmailAvailabilityResponse(
        val identityEmailCredentialAvailable: CredentialAvailableResult,
    )

    @Serializable
    data class CheckEmailAvailabilityVariables(
        val input: CheckEmailAvailabilityInput,
    )

    // The email is serialized as emailAddress to match the schema's input field. tenantId holds
    // the whole tenantIds list, which is null when the caller passes none.
    @Serializable
    data class CheckEmailAvailabilityInput(
        @SerialName("emailAddress") val email: String,
        val tenantId: List<String>?,
    )
}
