/*
 * Runs a sign-up phone check by one-time password in three steps that share one verifier session
 * ID. requestCode starts an SMS or voice verifier session through the SIO feature and reports the
 * code length and the destination. verifyCode submits the entered code and stores the returned
 * verifier token on the identity client. resendCode asks for another code on the same session.
 * requestCode must run first, since the other two throw IntuitIdentityException while the session
 * ID is null, and all three reject challenge types other than SMS and VOICE with
 * IllegalArgumentException.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal class SignUpOneTimePasswordHandler(private val phoneNumber: String) : VerifySession {
    /**
     * This field is left out of the parcel, so a handler restored from a parcel has a null session
     * ID and needs requestCode again before verify or resend.
     */
    @IgnoredOnParcel
    private var verifierSessionId: String? = null

    override suspend fun requestCode(
        identityClient: IdentityClient,
        challengeType: ChallengeType
    ): SendOneTimePasswordResult {

        val handShakeClient = identityClient.authorizationClient
        // Code length used when the session response carries no OTP format
        var confirmationCodeLength = 6
        // Picks the server protocol and the UI confirmation type together from one challenge, so
        // the request and the returned entry type always agree; for example, VOICE gives
        // VOICE_CALL_ONE_TIME_PASSWORD with a VoiceConfirmationType.
        val (protocol, confirmationCodeEntryType) = when(challengeType) {
            ChallengeType.SMS -> Pair(InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol.TEXT_MESSAGE_ONE_TIME_PASSWORD, SMSConfirmationType())
            ChallengeType.VOICE -> Pair(InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol.VOICE_CALL_ONE_TIME_PASSWORD, VoiceConfirmationType())
            else -> throw IllegalArgumentException("Unsupported challenge type: $challengeType")
        }

        val sioFeature = identityClient.sioFeature

        // The security category falls back to Orange when the configuration sets none, and the
        // profiling ID comes from a cached or freshly run risk profile for this calling context.
        val input = InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput(
            intent = Intent(
                appGroup = identityClient.configuration.resolvedIntuitAppGroup.text,
                assetAlias = identityClient.configuration.assetAlias.value,
                securityCategory = identityClient.configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
                scopes = handShakeClient.scopes,
                redirectUri = handShakeClient.configurationUtilInternal.redirectUrl
            ),
            protocol = protocol,
            optionId = null,
            profilingId = handShakeClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL).sessionId,
            deviceId = identityClient.deviceIdentifier.get()
        )

        // Each success kind stores its session ID. The three OTP kinds also take the code length
        // from otpFormat.length, while the knowledge-based kind keeps the default of 6. Any other
        // result throws before the session ID is set, so the earlier value stays.
        when (val output = sioFeature.initializeVerifierWithCredential(input, false)) {
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeTextMessageOneTimePasswordWithCredentialSuccess -> {
                confirmationCodeLength = output.otpFormat.length
                verifierSessionId = output.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVoiceCallOneTimePasswordWithCredentialSuccess -> {
                confirmationCodeLength = output.otpFormat.length
                verifierSessionId = output.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeEmailOneTimePasswordWithCredentialSuccess -> {
                confirmationCodeLength = output.otpFormat.length
                verifierSessionId = output.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeKnowledgeBasedIdentityProofingWithCredentialSuccess -> {
                verifierSessionId = output.verifierSessionId
            }
            else -> {
                throw IntuitIdentityException(message = "Unable to initialize session: $output")
            }
        }

        // The constructor's phone number is shown as given as the destination, and one length
        // value goes both to the entry type and to the result.
        confirmationCodeEntryType.maskedDestination = phoneNumber
        confirmationCodeEntryType.confirmationCodeLength = confirmationCodeLength
        return SendOneTimePasswordResult(
            confirmationCodeEntryType = confirmationCodeEntryType,
            codeLength = confirmationCodeLength
        )
    }

    override suspend fun verifyCode(
        identityClient: IdentityClient,
        oneTimePassword: String,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult {
        // The token returned by the SMS or voice check replaces verifierToken on the identity
        // client, and a null intuitBaggage makes the !! throw NullPointerException before any call
        // is made.
        identityClient.verifierToken = when (challengeType) {
            ChallengeType.SMS -> identityClient.factorsFeature.verifyTextMessageOneTimePassword(
                verifierSessionId = verifierSessionId
                    ?: throw IntuitIdentityException(message = "requestCode must be called before submit"),
                otp = oneTimePassword,
                useClientCredentials = false,
                intuitBaggage = identityClient.intuitBaggage!!
            )
            ChallengeType.VOICE -> identityClient.factorsFeature.verifyVoiceCallOneTimePassword(
                verifierSessionId = verifierSessionId
                    ?: throw IntuitIdentityException(message = "requestCode must be called before submit"),
                otp = oneTimePassword,
                useClientCredentials = false,
                intuitBaggage = identityClient.intuitBaggage!!
            )
            else -> throw IllegalArgumentException("Unsupported challenge type: $challengeType")
        }

        // Passed is returned whenever the verify call returns without throwing, so any failure
        // reaches the caller only as an exception from the calls above.
        return VerifyOneTimePasswordResult.Passed()
    }

    override suspend fun resendCode(
        identityClient: IdentityClient,
        challengeType: ChallengeType
    ) {
        // The ID is read once into a local, so both branches use the same non-null value and the
        // check runs before the challenge type is examined.
        val id = verifierSessionId ?: throw IntuitIdentityException(message = "requestCode must be called before resendCode")
        when (challengeType) {
            ChallengeType.SMS -> {
                identityClient.factorsFeature.resendTextMessageOneTimePassword(
                    verifierSessionId = id,
                    intuitBaggage = identityClient.intuitBaggage!!
                )
            }
            ChallengeType.VOICE -> {
                identityClient.factorsFeature.resendVoiceCallOneTimePassword(
                    verifierSessionId = id,
                    intuitBaggage = identityClient.intuitBaggage!!
                )
            }
            else -> throw IllegalArgumentException("Unsupported challenge type: $challengeType")
        }

        VerifyOneTimePasswordResult.Passed()
    }
}
