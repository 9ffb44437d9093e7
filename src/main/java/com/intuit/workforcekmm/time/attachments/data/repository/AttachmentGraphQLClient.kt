package com.intuit.workforcekmm.time.attachments.data.repository

import com.intuit.workforcekmm.core.data.GraphQLClient
import com.intuit.workforcekmm.core.sandbox.CommonSandbox

/**
 * GraphQL client for attachment requests.
 * Uses the E2E endpoint when the sandbox environment reports E2E.
 */
@Suppress("unused")
class AttachmentGraphQLClient(
    override val e2eEnvironment: Boolean = CommonSandbox.environmentDelegate.isE2E
) : GraphQLClient() {
    
    /**
     * The URL is rebuilt on each read, but e2eEnvironment is fixed when the client is constructed,
     * so it never changes for an instance.
     */
    override val endpoint: String get() = if (e2eEnvironment){
        "https://orchestrator-e2e.example/graphql"
    } else {
        "https://orchestrator.example/graphql"
    }
    
    /**
     * Nothing is cached here, so each call gets the auth delegate's current headers.
     */
    override suspend fun getHeaders(): Map<String, String> {
        return CommonSandbox.authDelegate.getAuthHeaders()
    }
}
