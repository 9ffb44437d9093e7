/*
 * Builds a GraphQL client whose endpoint is chosen by the E2E flag passed to the constructor. Each
 * request's headers are the auth headers supplied by the shared sandbox's auth delegate.
 */
package com.intuit.workforce.mobile.pay.paychecks.data

import com.intuit.workforce.mobile.pay.kmm.core.data.GraphQLClient
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox

class PaychecksGraphQLClient(isE2EEnvironment: Boolean) : GraphQLClient() {

    override val isE2EEnvironment: Boolean = isE2EEnvironment

    override val endpoint: String
        get() = if (isE2EEnvironment) {
            "https://payroll-graphql-e2e.api.payments.example/graphql"
        } else "https://payroll-graphql.api.payments.example/graphql"

    override suspend fun getHeaders(): Map<String, String> {
        return KMMCommonSandbox.kMMAuthDelegate.getAuthHeaders()
    }
}
