/*
 * Declares the one-time-password operations for text message, email and voice call that
 * FactorsFeature forwards to, with OkHttpFactorsService as the implementation it builds. Each
 * channel is used in order: its initialize call returns the verifier session id, which the
 * matching verify and resend calls then take along with an IntuitBaggage.
 */
package com.intuit.identity.feature.factors.http

import com.intuit.identity.feature.federation.http.IntuitBaggage

interface FactorsService {
    /**
     * The null default holds for every implementation, since Kotlin does not let overriding
     * functions redeclare default values.
     */
    suspend fun initializeTextMessageOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate? = null
    ): String

    suspend fun initializeEmailOneTimePassword(
        emailAddress: String,
       verifierPolicyId: String,
       notificationTemplate: NotificationTemplate? = null
    ): String

    suspend fun initializeVoiceCallOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate? = null
    ): String

    /**
     * Expects the session id from initializeTextMessageOneTimePassword, not from another channel's
     * initialize call.
     */
    suspend fun verifyTextMessageOneTimePassword(
       verifierSessionId: String,
       otp: String,
       useClientCredentials: Boolean,
       intuitBaggage: IntuitBaggage
    ): String

    suspend fun resendTextMessageOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    )

    suspend fun verifyEmailOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String

    suspend fun resendEmailOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    )

    suspend fun verifyVoiceCallOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String

    suspend fun resendVoiceCallOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    )
}
