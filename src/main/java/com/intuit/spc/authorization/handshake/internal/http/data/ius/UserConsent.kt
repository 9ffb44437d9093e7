package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType

/**
 * One consent the user gave or declined, as sent in the consent request's list.
 */
data class UserConsent(
    val consentType: ConsentType,
    val countryCode: String,
    val consentGiven: Boolean
)
