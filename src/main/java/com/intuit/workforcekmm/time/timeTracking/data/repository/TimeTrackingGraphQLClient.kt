/*
 * Builds the GraphQL client for time tracking. The e2eEnvironment flag picks between two gateway
 * endpoints, and every request gets the auth headers plus a workforce-user flag.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.intuit.workforcekmm.core.data.GraphQLClient
import com.intuit.workforcekmm.core.sandbox.CommonSandbox

/**
 * GraphQL client for time tracking operations.
 * Extends the base GraphQLClient with time tracking specific configuration.
 */
class TimeTrackingGraphQLClient(
    override val e2eEnvironment: Boolean = CommonSandbox.environmentDelegate.isE2E
) : GraphQLClient() {
    
    override val endpoint: String
        get() = when {
            e2eEnvironment -> "https://gateway-e2e.service.example/graphql"
            else -> "https://gateway.service.example/graphql"
        }
    
    override suspend fun getHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        // Missing auth headers become an empty map. The flag is put in afterwards, so it replaces
        // any auth header with the same name.
        headers.putAll(CommonSandbox.authDelegate.getAuthHeaders() ?: emptyMap())
        headers.put("is-workforce-user", "true")
        return headers.toMap()
    }
}
