package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserConsent
import com.intuit.spc.authorization.handshake.internal.http.services.ConsentService

/**
 * Records whether the user gave the consent of [consentType] in the country [iso2CountryCode].
 * [sendPostAuthChallengesHeader] tells the server whether this client accepts auth challenges in
 * answer.
 */
internal suspend fun HttpClient.collectConsent(
    consentType: ConsentType,
    iso2CountryCode: String,
    hasAgreedToConsent: Boolean,
    sendPostAuthChallengesHeader: Boolean
) {
    consentService.collectConsent(
        ConsentService.CollectConsentRequest(listOf(UserConsent(consentType, iso2CountryCode, hasAgreedToConsent))),
        sendPostAuthChallengesHeader.toString()
    ).apiName("CollectConsent").await()
}
