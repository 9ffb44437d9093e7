/*
 * Builds the GraphQL mutation request that sets the caller's phone credential to a new number. The
 * constructor wraps the number in an input object, wraps that in a variables object, and pairs it
 * with the mutation text as the query. The response class receives the mutation's result field.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

internal class CreateOrReplacePhoneCredentialRequest(newPhoneNumber: String): GraphQLRequest<CreateOrReplacePhoneCredentialRequest.CreateOrReplacePhoneCredentialVariables, CreateOrReplacePhoneCredentialRequest.CreateOrReplacePhoneCredentialResponse> {
    /**
     * `${"$"}` emits a literal dollar sign, so `$input` stays a GraphQL variable and is not read
     * as Kotlin string interpolation. The selection asks for `__typename` plus `status` on success
     * or `message` on each listed error type.
     */
    override val query: GraphQLQuery<CreateOrReplacePhoneCredentialVariables> =
        GraphQLQuery(
            """
                mutation IdentityCreateOrReplacePhoneCredential(${"$"}input: Identity_CreateOrReplacePhoneCredentialInput!) {
                        identityCreateOrReplacePhoneCredential(input: ${"$"}input) {
                            __typename
                            ... on Identity_CreateOrReplacePhoneCredentialSuccess {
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
                            ... on Identity_PhoneCredentialMatchesExistingError {
                                message
                            }
                        }
                    }
            """.trimIndent(), CreateOrReplacePhoneCredentialVariables(CreateOrReplacePhoneCredentialInput(newPhoneNumber))
        )

    /**
     * The property name must equal the mutation field name so serialization maps the result into
     * it.
     */
    @Serializable
    data class CreateOrReplacePhoneCredentialResponse(
        val identityCreateOrReplacePhoneCredential: CreateOrReplacePhoneCredentialPayload
    )

    @Serializable
    data class CreateOrReplacePhoneCredentialInput(val newPhoneNumber: String)

    /**
     * The property is named `input` so it serializes under the key that the mutation's `$input`
     * variable expects.
     */
    @Serializable
    data class CreateOrReplacePhoneCredentialVariables(val input: CreateOrReplacePhoneCredentialInput)
}
