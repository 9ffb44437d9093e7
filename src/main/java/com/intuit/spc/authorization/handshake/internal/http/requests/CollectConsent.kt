package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.identity.Logger
import com.intuit.identity.network.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.launchNetworking
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserConsent
import com.intuit.spc.authorization.handshake.internal.http.services.ConsentService
import kotlinx.coroutines.Job

/**
 * Records the user's answer to the consent of [consentType] for the country [iso2CountryCode].
 * With [sendPostAuthChallengesHeader] the request tells the server it accepts post-auth challenges
 * (the header is sent empty otherwise). [isBraidedCollisionAnalytics] marks a consent given in a
 * braided identity-provider collision; the consent request has no field for it.
 */
suspend fun HttpClient.collectConsent(
    consentType: ConsentType,
    iso2CountryCode: String,
    hasAgreedToConsent: Boolean,
    sendPostAuthChallengesHeader: Boolean = false,
    isBraidedCollisionAnalytics: Boolean = false
) {
    consentService.collectConsent(
        request = ConsentService.CollectConsentRequest(
            listOf(UserConsent(consentType, iso2CountryCode, hasAgreedToConsent))
        ),
        acceptAuthChallengeHeader = if (sendPostAuthChallengesHeader) AuthChallenge.POST_AUTH_CHALLENGES.headerValue else ""
    ).await()
}

/**
 * Records the user's answer to a consent in the background; a failure is only logged.
 */
fun collectConsentAsync(
    httpClient: HttpClient,
    consentType: ConsentType,
    countryCode: String,
    consentGiven: Boolean
): Job = launchNetworking {
    try {
        httpClient.collectConsent(consentType, countryCode, consentGiven)
    } catch (e: Exception) {
        Logger.getInstance().logError("Collect consent failed: ${e.message}")
    }
}
