/*
 * Sends a fixed GraphQL query with no arguments for the current digital identity's username,
 * pseudonym id and credentials, and models the JSON reply as serializable Kotlin types. The reply
 * nests identityDigitalIdentity, then credentials, edges and node, and each node maps to one
 * IdentityCredential subtype.
 */
package com.intuit.identity.feature.profile.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class RetrieveDigitalIdentityRequest :
    GraphQLRequest<RetrieveDigitalIdentityRequest.RetrieveDigitalIdentityRequestVariables, RetrieveDigitalIdentityRequest.RetrieveDigitalIdentityResponse> {
    /**
     * The query takes no arguments, so its variables are an object with no properties, which
     * serializes as an empty JSON object.
     */
    override val query: GraphQLQuery<RetrieveDigitalIdentityRequestVariables> = GraphQLQuery(
        query = """query {
    identityDigitalIdentity {
        username
        pseudonymId
        credentials {
            edges {
                node {
                    __typename
                    ... on Identity_EmailCredential { 
                           emailAddress
                    }
                    ... on Identity_PhoneCredential { 
                           phoneNumber 
                    }
                    ... on Identity_PasswordCredential {
                           __typename
                    }
                }
            }
        }
    }
}""",
        variables = RetrieveDigitalIdentityRequestVariables
    )

    @Serializable
    object RetrieveDigitalIdentityRequestVariables

    @Serializable
    data class RetrieveDigitalIdentityResponse(val identityDigitalIdentity: IdentityDigitalIdentity)

    /**
     * pseudonymId is non-null, so a reply that omits it or sends null cannot be decoded, while a
     * missing username is allowed.
     */
    @Serializable
    data class IdentityDigitalIdentity(val username: String?, val pseudonymId: String, val credentials: Credentials)

    @Serializable
    data class Credentials(val edges: List<Edge>)

    /**
     * A null node still decodes, so callers must skip null nodes.
     */
    @Serializable
    data class Edge(val node: IdentityCredential?)

    /**
     * Each subtype's SerialName equals the GraphQL type name used in the query's inline fragments
     * and returned in __typename.
     */
    @Serializable
    sealed interface IdentityCredential {
        @SerialName("Identity_EmailCredential")
        @Serializable
        data class EmailCredential(val emailAddress: String?) : IdentityCredential

        @SerialName("Identity_PhoneCredential")
        @Serializable
        data class PhoneCredential(val phoneNumber: String?) : IdentityCredential

        /**
         * Password credentials carry no fields, so one object stands for all of them.
         */
        @SerialName("Identity_PasswordCredential")
        @Serializable
        object PasswordCredential : IdentityCredential
    }
}
