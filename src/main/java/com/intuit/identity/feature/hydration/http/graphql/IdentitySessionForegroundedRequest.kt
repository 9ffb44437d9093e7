/*
 * Builds a GraphQL mutation that tells the server the identity session came to the foreground, and
 * expects no response data, hence Unit.
 */
package com.intuit.identity.feature.hydration.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

internal class IdentitySessionForegroundedRequest :
    GraphQLRequest<IdentitySessionForegroundedRequest.IdentitySessionForegroundedVariables, Unit> {
    /**
     * The dollar signs are escaped so Kotlin keeps the literal $input GraphQL variable instead of
     * interpolating it.
     */
    override val query: GraphQLQuery<IdentitySessionForegroundedVariables> =
        GraphQLQuery(
            "mutation identitySessionForegrounded(\$input: Identity_SessionForegroundedInput!) {" +
                "\n    identitySessionForegrounded(input: \$input) {" +
                "\n        void" +
                "\n    }" +
                "\n}",
            IdentitySessionForegroundedVariables(input = IdentitySessionForegroundedInput),
        )

    /**
     * As a serializable object with no properties, it is sent as an empty JSON object, and every
     * request shares this single instance.
     */
    @Serializable
    object IdentitySessionForegroundedInput

    @Serializable
    data class IdentitySessionForegroundedVariables(
        val input: IdentitySessionForegroundedInput,
    )
}
