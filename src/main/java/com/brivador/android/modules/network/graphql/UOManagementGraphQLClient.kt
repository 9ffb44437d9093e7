/*
 * Provides a second GraphQL client that uses the E2E host only when getEnvironment reports
 * DevEnvironment.E2E, and that adds no headers of its own.
 */
package com.brivador.android.modules.network.graphql

import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.GraphQLClient

object UOManagementGraphQLClient : GraphQLClient() {

    override val endpoint get() =
        if (getEnvironment() == DevEnvironment.E2E)
            "https://galvelio-e2e.api.intuit.com/v1/graphql"
        else
            "https://galvelio.api.intuit.com/v1/graphql"

    override val headers: Map<String, String>
        get() = mapOf()
}
