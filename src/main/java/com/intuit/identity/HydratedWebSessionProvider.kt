package com.intuit.identity

/**
 * Puts the signed-in user's web session into the web view's cookie jar, so web pages of
 * [targetUrl] open signed in.
 */
interface HydratedWebSessionProvider {
    suspend fun hydrateWebSession(targetUrl: String, realmId: String)
}
