package com.intuit.identity.feature.credential.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class CreateOrReplaceEmailCredentialRequest(newEmailAddress: String) :
    GraphQLRequest<
        CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialVariables,
        CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialResponse> {

    /**
     * The \$ escapes stop Kotlin from reading \$input as a string template, so the server gets the
     * GraphQL variable. __typename tells success apart from the four error types, which return
     * only message. Built once with the constructor's email, so every call returns the same query.
     */
    override val query = GraphQLQuery(
        "mutation IdentityCreateOrReplaceEmailCredential(\$input: Identity_CreateOrReplaceEmailCredentialInput!) {\n" +
            "    identityCreateOrReplaceEmailCredential(input: \$input) {\n" +
            "        __typename\n" +
            "        ... on Identity_CreateOrReplaceEmailCredentialSuccess {\n" +
            "            status\n" +
            "        }\n" +
            "        ... on Identity_CredentialUnauthorizedError {\n" +
            "            message\n" +
            "        }\n" +
            "        ... on Identity_CredentialInvalidInputError {\n" +
            "            message\n" +
            "        }\n" +
            "        ... on Identity_DigitalIdentityLockedOutError {\n" +
            "            message\n" +
            "        }\n" +
            "         ... on Identity_EmailCredentialMatchesExistingError {\n" +
            "            message\n" +
            "        }\n" +
            "    }\n" +
            "}",
        CreateOrReplaceEmailCredentialVariables(CreateOrReplaceEmailCredentialInput(newEmailAddress))
    )

    @Serializable
    data class CreateOrReplaceEmailCredentialInput(
        val newEmailAddress: String
    )

    /**
     * Serializes as the "input" key that \$input expects.
     */
    @Serializable
    data class CreateOrReplaceEmailCredentialVariables(
        val input: CreateOrReplaceEmailCredentialInput
    )

    /**
     * The property name must match the mutation field so the response data deserializes.
     */
    @Serializable
    data class CreateOrReplaceEmailCredentialResponse(
        val identityCreateOrReplaceEmailCredential: CreateOrReplaceEmailCredentialPayload
    )
}
