/*
 * Builds one GraphQL request that creates or replaces the email credential and replaces the
 * username together. The two constructor strings are wrapped in the input types of the separate
 * email and username requests and sent as the query's variables. The response type expects both
 * mutation results, each as the payload type of those requests.
 */
package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

internal class CreateOrReplaceEmailAndUsernameCredentialsRequest(
    newEmailAddress: String,
    newUsername: String
) : GraphQLRequest<CreateOrReplaceEmailAndUsernameCredentialsRequest.CreateOrReplaceEmailAndUsernameCredentialVariables, CreateOrReplaceEmailAndUsernameCredentialsRequest.CreateOrReplaceEmailAndUsernameCredentialResponse> {
    /**
     * The raw string writes each variable sign as ${'$'}, because a bare $ would start a Kotlin
     * template. Each mutation field returns a union, so __typename tells success from the
     * unauthorized, invalid-input and locked-out errors, which carry a message.
     */
    override val query = GraphQLQuery(
        """mutation IdentityCreateOrReplaceEmailAndUsernameCredential(
    ${'$'}emailInput: Identity_CreateOrReplaceEmailCredentialInput!,
    ${'$'}usernameInput: Identity_ReplaceUsernameInput!
) {
    identityCreateOrReplaceEmailCredential(input: ${'$'}emailInput) {
        __typename
        ... on Identity_CreateOrReplaceEmailCredentialSuccess {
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
    }
    identityDigitalIdentityReplaceUsername(input: ${'$'}usernameInput) {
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
    }
}""",
        CreateOrReplaceEmailAndUsernameCredentialVariables(
            emailInput = CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialInput(
                newEmailAddress
            ),
            usernameInput = ReplaceUsernameRequest.ReplaceUsernameInput(
                newUsername
            )
        )
    )

    /**
     * Property names must match $emailInput and $usernameInput in the query, since they are
     * serialized under these names.
     */
    @Serializable
    data class CreateOrReplaceEmailAndUsernameCredentialVariables(
        val emailInput: CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialInput,
        val usernameInput: ReplaceUsernameRequest.ReplaceUsernameInput
    )

    /**
     * Property names match the unaliased mutation field names, so each result maps onto its own
     * payload.
     */
    @Serializable
    data class CreateOrReplaceEmailAndUsernameCredentialResponse(
        val identityCreateOrReplaceEmailCredential: CreateOrReplaceEmailCredentialPayload,
        val identityDigitalIdentityReplaceUsername: ReplaceUsernamePayload
    )
}
