/*
 * Configures the shared GraphQL client for identity calls, with the endpoint chosen per
 * environment and no extra headers.
 */
package com.intuit.workforcecommons.identity.data.remote

import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.GraphQLClient

/**
 * Graphql client for identity APIs
 */
internal object IdentityGraphQLClient : GraphQLClient() {

    /**
     * This is a getter, so getEnvironment() is checked on every read, and any environment other
     * than E2E gets the production host.
     */
    override val endpoint: String
        get() = if (getEnvironment() == DevEnvironment.E2E) {
            "https://identity-e2e.api.service.example/v2/graphql"
        } else {
            "https://identity.api.service.example/v2/graphql"
        }

    override val headers: Map<String, String>
        get() = mapOf()
}
