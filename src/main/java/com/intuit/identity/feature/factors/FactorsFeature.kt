package com.intuit.identity.feature.factors

import com.intuit.identity.feature.factors.http.FactorsService
import com.intuit.identity.feature.factors.http.NotificationTemplate
import com.intuit.identity.feature.factors.http.okttp.OkHttpFactorsService
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.okhttp.OkHttpService

/**
 * Thin facade that forwards every argument unchanged to one shared FactorsService, so results and
 * errors come from that service. The initialize calls take no IntuitBaggage, while verify and
 * resend require it. Each initialize call returns a verifier session id, which the matching verify
 * and resend calls take. The null defaults for notificationTemplate belong to this class: it
 * always passes the value on explicitly, so the interface's own defaults never apply on this path.
 */
class FactorsFeature(
    private val httpService: OkHttpService
) {
    /**
     * Built on first use of any method, not at construction, and reused for every later call. `by
     * lazy` synchronizes that first build, so concurrent first calls still share one instance.
     */
    private val factorsService: FactorsService by lazy {
        // Every factor request goes through the OkHttpService passed to this class.
        OkHttpFactorsService(httpService)
    }

    /**
     * Initializes an one-time-password for text message
     *
     * @param phoneNumber phone number to send otp to
     * @param verifierPolicyId verifier policy id
     * @param notificationTemplate notification template
     *
     * @return verifier session id
     */
    suspend fun initializeTextMessageOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate? = null
    ): String = factorsService.initializeTextMessageOneTimePassword(
        phoneNumber = phoneNumber,
        verifierPolicyId = verifierPolicyId,
        notificationTemplate = notificationTemplate
    )

    /**
     * Initializes an one-time-password for email
     *
     * @param emailAddress email address to send otp to
     * @param verifierPolicyId verifier policy id
     * @param notificationTemplate notification template
     *
     * @return verifier session id
     */
    suspend fun initializeEmailOneTimePassword(
        emailAddress: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate? = null
    ): String = factorsService.initializeEmailOneTimePassword(
        emailAddress = emailAddress,
        verifierPolicyId =  verifierPolicyId,
        notificationTemplate = notificationTemplate
    )

    /**
     * Initializes an one-time-password for phone call
     *
     * @param phoneNumber phone number to call
     * @param verifierPolicyId verifier policy id
     * @param notificationTemplate notification template
     *
     * @return verifier session id
     */
    suspend fun initializeVoiceCallOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate? = null
    ): String = factorsService.initializeVoiceCallOneTimePassword(
        phoneNumber = phoneNumber,
        verifierPolicyId =  verifierPolicyId,
        notificationTemplate = notificationTemplate
    )

    /**
     * Verifies an one-time-password for text message
     *
     * @param verifierSessionId verifier session id
     * @param otp one-time-password
     * @param useClientCredentials use client credentials flag
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun verifyTextMessageOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String = factorsService.verifyTextMessageOneTimePassword(
        verifierSessionId = verifierSessionId,
        otp = otp,
        useClientCredentials = useClientCredentials,
        intuitBaggage = intuitBaggage
    )

    /**
     * Resends an one-time-password for text message
     *
     * @param verifierSessionId verifier session id
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun resendTextMessageOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    ) = factorsService.resendTextMessageOneTimePassword(
        verifierSessionId = verifierSessionId,
        intuitBaggage = intuitBaggage
    )

    /**
     * Verifies an one-time-password for email
     *
     * @param verifierSessionId verifier session id
     * @param otp one-time-password
     * @param useClientCredentials use client credentials flag
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun verifyEmailOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String = factorsService.verifyEmailOneTimePassword(
        verifierSessionId = verifierSessionId,
        otp = otp,
        useClientCredentials = useClientCredentials,
        intuitBaggage = intuitBaggage
    )

    /**
     * Resends an one-time-password for email
     *
     * @param verifierSessionId verifier session id
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun resendEmailOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    ) = factorsService.resendEmailOneTimePassword(
        verifierSessionId = verifierSessionId,
        intuitBaggage = intuitBaggage
    )

    /**
     * Verifies an one-time-password using phone call
     *
     * @param verifierSessionId verifier session id
     * @param otp one-time-password
     * @param useClientCredentials use client credentials flag
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun verifyVoiceCallOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String = factorsService.verifyVoiceCallOneTimePassword(
        verifierSessionId = verifierSessionId,
        otp = otp,
        useClientCredentials = useClientCredentials,
        intuitBaggage = intuitBaggage
    )

    /**
     * Resends an one-time-password using phone call
     *
     * @param verifierSessionId verifier session id
     * @param intuitBaggage Intuit Baggage
     */
    suspend fun resendVoiceCallOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    ) = factorsService.resendVoiceCallOneTimePassword(
        verifierSessionId = verifierSessionId,
        intuitBaggage = intuitBaggage
    )
}
