/*
 * Declares suspend calls that create hydration cookies or a hydration URL for a target URL, and
 * that mark the identity session as foregrounded.
 */
package com.intuit.identity.feature.hydration.http

import com.intuit.identity.feature.federation.http.IntuitBaggage

interface HydrationService {
    suspend fun createHydrationCookies(targetUrl: String, accountId: String? = null, ivid: String, intuitBaggage: IntuitBaggage? = null): List<String>

    suspend fun createHydrationUrl(targetUrl: String, accountId: String? = null, intuitBaggage: IntuitBaggage? = null): String

    suspend fun foregroundIdentitySession(intuitBaggage: IntuitBaggage?)
}
