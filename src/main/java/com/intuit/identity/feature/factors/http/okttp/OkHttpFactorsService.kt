/*
 * Sends one-time-password requests for three channels (text message, email and voice call) to
 * verifier endpoints through an injected OkHttpService. Each channel has three calls. Initialize
 * returns a verifier session id. Resend takes that id and returns nothing. Verify takes the id and
 * the entered code and returns a verifier token, so the session id from initialize is what links
 * the later calls. Every call builds a serializable request, then chains authorization, a required
 * flow identifier, a metric name and a risk-profiler context before executing it. Only resend and
 * verify attach the baggage header.
 */
package com.intuit.identity.feature.factors.http.okttp

import com.intuit.identity.feature.factors.http.FactorsService
import com.intuit.identity.feature.factors.http.NotificationTemplate
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.identity.http.okhttp.executeRequest
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import kotlinx.serialization.Serializable

/**
 * Holds no state apart from the HTTP service, so one instance serves every channel and call; all
 * request building and execution is delegated to that service.
 */
class OkHttpFactorsService(
    private val httpService: OkHttpService
) : FactorsService {
    /**
     * Body for the SMS initialize call; notificationTemplate defaults to null, so the class can be
     * built with only the phone number and policy id.
     */
    @Serializable
    data class InitializeTextMessageOneTimePasswordRequest(
        val phoneNumber: String,
        val verifierPolicyId: String,
        val notificationTemplate: NotificationTemplate? = null
    )

    /**
     * Only the session id is read from the SMS initialize reply.
     */
    @Serializable
    data class InitializeTextMessageOneTimePasswordResponse(
        val verifierSessionId: String
    )

    /**
     * Returns the verifierSessionId from the decoded response; the caller must keep it and pass it
     * to resendTextMessageOneTimePassword and verifyTextMessageOneTimePassword.
     */
    override suspend fun initializeTextMessageOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate?
    ): String {
        /**
         * Initialize always authorizes with client credentials, whereas verify lets the caller
         * choose. The error type named here is the one shared with the voice calls, while email
         * uses its own.
         */
        return this.httpService.post(
            "v1/verifier/initialize/sms",
            InitializeTextMessageOneTimePasswordRequest(
                phoneNumber = phoneNumber,
                verifierPolicyId = verifierPolicyId,
                notificationTemplate = notificationTemplate
            ),
            InitializeTextMessageOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("InitializeSMSOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_SMS_SEND)
            .executeRequest<InitializeTextMessageOneTimePasswordResponse, FactorsServiceVoiceSmsErrorResponse>()
            .body.verifierSessionId
    }

    /**
     * Same shape as the SMS request except that the target is an email address rather than a phone
     * number.
     */
    @Serializable
    data class InitializeEmailOneTimePasswordRequest(
        val emailAddress: String,
        val verifierPolicyId: String,
        val notificationTemplate: NotificationTemplate? = null
    )

    @Serializable
    data class InitializeEmailOneTimePasswordResponse(
        val verifierSessionId: String
    )

    /**
     * Mirrors the SMS initialize call on the email path, with the email metric and risk context,
     * and returns the session id for the email resend and verify calls.
     */
    override suspend fun initializeEmailOneTimePassword(
        emailAddress: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate?
    ): String {
        /**
         * Email calls name FactorsServiceEmailErrorResponse as the error type; SMS and voice calls
         * name FactorsServiceVoiceSmsErrorResponse instead.
         */
        return this.httpService.post(
            "v1/verifier/initialize/email",
            InitializeEmailOneTimePasswordRequest(
                emailAddress = emailAddress,
                verifierPolicyId = verifierPolicyId,
                notificationTemplate = notificationTemplate
            ),
            InitializeEmailOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("InitializeEmailOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_EMAIL_SEND)
            .executeRequest<InitializeEmailOneTimePasswordResponse, FactorsServiceEmailErrorResponse>()
            .body.verifierSessionId
    }

    /**
     * Same fields as the SMS request; voice and SMS are told apart only by endpoint path, metric
     * name and risk context.
     */
    @Serializable
    data class InitializeVoiceCallOneTimePasswordRequest(
        val phoneNumber: String,
        val verifierPolicyId: String,
        val notificationTemplate: NotificationTemplate? = null
    )

    @Serializable
    data class InitializeVoiceCallOneTimePasswordResponse(
        val verifierSessionId: String
    )

    /**
     * Returns the session id to pass to the voice resend and verify calls; nothing here checks
     * which channel a session id came from, it is sent as given.
     */
    override suspend fun initializeVoiceCallOneTimePassword(
        phoneNumber: String,
        verifierPolicyId: String,
        notificationTemplate: NotificationTemplate?
    ): String {
        return this.httpService.post(
            "v1/verifier/initialize/voice",
            InitializeVoiceCallOneTimePasswordRequest(
                phoneNumber = phoneNumber,
                verifierPolicyId = verifierPolicyId,
                notificationTemplate = notificationTemplate
            ),
            InitializeVoiceCallOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("InitializeVoiceOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_VOICE_SEND)
            .executeRequest<InitializeVoiceCallOneTimePasswordResponse, FactorsServiceVoiceSmsErrorResponse>()
            .body.verifierSessionId
    }

    /**
     * Resend carries only the session id; the phone number and template are not sent again.
     */
    @Serializable
    data class ResendTextMessageOneTimePasswordRequest(
        val verifierSessionId: String
    )

    /**
     * Returns Unit because executeRequest is given only Unit as its type argument, so nothing
     * reaches the caller and no error response type is named, unlike in initialize and verify.
     */
    override suspend fun resendTextMessageOneTimePassword(
        verifierSessionId: String,
        intuitBaggage: IntuitBaggage
    ) {
        /**
         * Resend adds the caller's baggage header, which initialize does not send, and authorizes
         * with client credentials regardless of who calls.
         */
        this.httpService.post(
            "v1/verifier/resend/sms",
            ResendTextMessageOneTimePasswordRequest(
                verifierSessionId = verifierSessionId
            ),
            ResendTextMessageOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .intuitBaggageHeader(intuitBaggage)
            .broadcastMetric("ResendSMSOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_SMS_RESEND)
            .executeRequest<Unit>()
    }

    @Serializable
    data class ResendEmailOneTimePasswordRequest(
        val verifierSessionId: String
    )

    /**
     * Email counterpart of the SMS resend, posting to the email resend path with its own metric
     * and risk context.
     */
    override suspend fun resendEmailOneTimePassword(verifierSessionId: String, intuitBaggage: IntuitBaggage) {
        this.httpService.post(
            "v1/verifier/resend/email",
            ResendEmailOneTimePasswordRequest(
                verifierSessionId = verifierSessionId
            ),
            ResendEmailOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .intuitBaggageHeader(intuitBaggage)
            .broadcastMetric("ResendEmailOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_EMAIL_RESEND)
            .executeRequest<Unit>()
    }

    @Serializable
    data class ResendVoiceCallOneTimePasswordRequest(
        val verifierSessionId: String
    )

    /**
     * Voice counterpart of the SMS resend; like the others it returns nothing and takes the
     * session id from initializeVoiceCallOneTimePassword.
     */
    override suspend fun resendVoiceCallOneTimePassword(verifierSessionId: String, intuitBaggage: IntuitBaggage) {
        this.httpService.post(
            "v1/verifier/resend/voice",
            ResendVoiceCallOneTimePasswordRequest(
                verifierSessionId = verifierSessionId
            ),
            ResendVoiceCallOneTimePasswordRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .intuitBaggageHeader(intuitBaggage)
            .broadcastMetric("ResendVoiceOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_VOICE_RESEND)
            .executeRequest<Unit>()
    }

    /**
     * Pairs the session id from initialize with the code the user entered; both go out as plain
     * strings with no format check here.
     */
    @Serializable
    data class VerifyTextMessageOneTimePasswordRequest(
        val verifierSessionId: String,
        val otp: String
    )

    /**
     * The verifier token is the only field read from a successful verify reply.
     */
    @Serializable
    data class VerifyTextMessageOneTimePasswordResponse(
        val verifierToken: String
    )

    /**
     * Returns the verifier token; useClientCredentials picks the credential type, so true sends
     * Client authorization and false sends User authorization.
     */
    override suspend fun verifyTextMessageOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String {
        /**
         * The credential choice is made per call, so one service instance can verify under either
         * credential type without any reconfiguration.
         */
        return this.httpService.post(
            "v1/verifier/verify/sms",
            VerifyTextMessageOneTimePasswordRequest(
                verifierSessionId = verifierSessionId,
                otp = otp
            ),
            VerifyTextMessageOneTimePasswordRequest.serializer()
        )
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("VerifySMSOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_SMS_VERIFY)
            .executeRequest<VerifyTextMessageOneTimePasswordResponse, FactorsServiceVoiceSmsErrorResponse>()
            .body.verifierToken
    }

    @Serializable
    data class VerifyEmailOneTimePasswordRequest(
        val verifierSessionId: String,
        val otp: String
    )

    @Serializable
    data class VerifyEmailOneTimePasswordResponse(
        val verifierToken: String
    )

    /**
     * Email verify, identical to SMS verify apart from the path, metric, risk context and the
     * email error type.
     */
    override suspend fun verifyEmailOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String {
        return this.httpService.post(
            "v1/verifier/verify/email",
            VerifyEmailOneTimePasswordRequest(
                verifierSessionId = verifierSessionId,
                otp = otp
            ),
            VerifyEmailOneTimePasswordRequest.serializer()
        )
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .intuitBaggageHeader(intuitBaggage)
            .broadcastMetric("VerifyEmailOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_EMAIL_VERIFY)
            .executeRequest<VerifyEmailOneTimePasswordResponse, FactorsServiceEmailErrorResponse>()
            .body.verifierToken
    }

    @Serializable
    data class VerifyVoiceCallOneTimePasswordRequest(
        val verifierSessionId: String,
        val otp: String
    )

    @Serializable
    data class VerifyVoiceCallOneTimePasswordResponse(
        val verifierToken: String
    )

    /**
     * Voice verify, the last of the three verify calls; it names the SMS error type and, like the
     * others, returns body.verifierToken.
     */
    override suspend fun verifyVoiceCallOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String {
        return this.httpService.post(
            "v1/verifier/verify/voice",
            VerifyVoiceCallOneTimePasswordRequest(
                verifierSessionId = verifierSessionId,
                otp = otp
            ),
            VerifyVoiceCallOneTimePasswordRequest.serializer()
        )
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .intuitBaggageHeader(intuitBaggage)
            .broadcastMetric("VerifyVoiceOTP")
            .riskProfile(RiskProfilerCallingContext.FACTORS_VOICE_VERIFY)
            .executeRequest<VerifyVoiceCallOneTimePasswordResponse, FactorsServiceVoiceSmsErrorResponse>()
            .body.verifierToken
    }
}
