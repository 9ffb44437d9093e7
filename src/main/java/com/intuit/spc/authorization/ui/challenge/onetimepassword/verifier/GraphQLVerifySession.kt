/*
 * Runs a one-time-password challenge through GraphQL-backed identity calls, in two steps.
 * requestCode initializes a verifier for the resolved confirmation entry type, keeps the returned
 * verifierSessionId and reports the expected code length. verifyCode then sends the user's code
 * against that session id through the verify call that matches the challenge type, and stores the
 * resulting verifierToken on both the session and the IdentityClient. TOTP is the exception: it
 * needs no prior requestCode and signs in directly. Parcelling carries only the three constructor
 * values, so verifierSessionId and verifierToken are not restored from a parcel.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import android.os.Parcel
import android.os.Parcelable
import com.intuit.identity.IdentityClient
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.toAuthenticationProtocol
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult

/**
 * Either challengeOption or confirmationEntryType must lead to an entry type before requestCode
 * runs. The option also supplies the optionID that the TOTP path requires.
 */
internal class GraphQLVerifySession(private val challengeOption: ChallengeOption? = null,
                                    val useClientCredentials: Boolean = false,
                                    val confirmationEntryType: ConfirmationCodeEntryType? = null) : VerifySession {
    /**
     * Stays null until a success branch in requestCode sets it. verifyCode refuses a null value
     * for every challenge type except TOTP.
     */
    var verifierSessionId: String? = null

    /**
     * Set only by the VOICE, EMAIL, SMS and SMS_OOW branches of verifyCode, then copied to
     * identityClient.verifierToken.
     */
    var verifierToken: String? = null

    /**
     * Resolves the entry type, builds the intent and protocol, and calls
     * initializeVerifierWithCredential. It then maps each result type either to stored session
     * state or to a thrown exception.
     */
    override suspend fun requestCode(identityClient: IdentityClient,
                                     challengeType: BaseMFATransaction.ChallengeType): SendOneTimePasswordResult {

        val authorizationClient = identityClient.authorizationClient

        // With no challengeOption, resolution is skipped and only the constructor's
        // confirmationEntryType can supply the entry type.
        val singleConfirmationType = if (challengeOption != null) {
            getSingleConfirmationTypeFromChallengeOption(challengeOption, authorizationClient.contextInternal)
        } else {
            null
        }

        // Falls back to the configured entry type when the challenge option does not resolve to a code entry type
        val confirmationCodeEntryType = (singleConfirmationType as? ConfirmationCodeEntryType) ?: confirmationEntryType

        val sioFeature = identityClient.sioFeature

        // The security category falls back to Orange when the configuration has no intended
        // category.
        val intent = Intent(
            appGroup = identityClient.configuration.resolvedIntuitAppGroup.text,
            assetAlias = identityClient.configuration.assetAlias.value,
            securityCategory = identityClient.configuration.intendedSecurityCategory?.text
                ?: SecurityCategory.Orange.text,
            scopes = authorizationClient.scopes,
            redirectUri = identityClient.authorizationClient.configurationUtilInternal.redirectUrl
        )

        // The !! throws before any network call when neither source produced an entry type. After
        // this line the compiler treats confirmationCodeEntryType as non-null, which the
        // maskedDestination read below relies on.
        val authenticationProtocol = confirmationCodeEntryType!!.challengeType.toAuthenticationProtocol()

        // Null when the session was built without a challengeOption.
        val authenticationOptionId = challengeOption?.optionID

        // The profiling id comes from a cached risk profile or a fresh one. The masked destination
        // is sent as the phone number whatever protocol was chosen.
        val sioResult = sioFeature.initializeVerifierWithCredential(
            input = InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput(
                intent = intent,
                protocol = authenticationProtocol,
                optionId = authenticationOptionId,
                profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(
                    callingContext = RiskProfilerCallingContext.SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL
                ).sessionId,
                deviceId = identityClient.deviceIdentifier.get(),
                textMessageIdentityProofing = InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialTextMessageIdentityProofing(
                    phoneNumber = confirmationCodeEntryType.maskedDestination
                )
            ),
            useClientCredentials = useClientCredentials,
            intuitBaggage = identityClient.intuitBaggage
        )

        // Default length kept for the knowledge-based and text-message identity-proofing results,
        // which set no format here. The OTP results use the length of their otpFormat string, so
        // an eight-character format yields 8.
        var otpLength = 6

        // Success branches only record state. Every failure branch throws, so requestCode returns
        // only after a success result.
        when (sioResult) {
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeEmailOneTimePasswordWithCredentialSuccess -> {
                otpLength = sioResult.otpFormat.length
                verifierSessionId = sioResult.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeKnowledgeBasedIdentityProofingWithCredentialSuccess -> {
                verifierSessionId = sioResult.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeTextMessageOneTimePasswordWithCredentialSuccess -> {
                otpLength = sioResult.otpFormat.length
                verifierSessionId = sioResult.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVoiceCallOneTimePasswordWithCredentialSuccess -> {
                otpLength = sioResult.otpFormat.length
                verifierSessionId = sioResult.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialAccessDenied -> {
                // Access denial is raised as its own exception type rather than a verify error.
                throw AccessDeniedException(context = identityClient.context)
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialAuthenticationSessionNotFound -> {
                // A missing authentication session gets the generic MFA error title with no text
                // and no follow-up action.
                throw VerifyOneTimePasswordException(
                    title = authorizationClient.contextInternal.getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                    errorAction = VerifyOneTimePasswordErrorAction.NONE,
                    errorText = null,
                    null
                )
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialExpiredOption -> {
                // An expired option asks the user to sign in again, adding the
                // authentication-failed message.
                throw VerifyOneTimePasswordException(
                    title = identityClient.context.getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                    errorAction = VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN,
                    errorText = identityClient.context.getString(R.string.intuit_identity_authentication_failed)
                )
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeTextMessageIdentityProofingWithCredentialSuccess -> {
                verifierSessionId = sioResult.verifierSessionId
            }
            is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeFido2WithCredentialSuccess -> {
                // A FIDO2 success cannot be completed by entering a code, so it is raised as the
                // same generic error used for a missing session.
                throw VerifyOneTimePasswordException(
                    title = authorizationClient.contextInternal.getString(R.string.intuit_identity_mfa_error_alert_dialog_title),
                    errorAction = VerifyOneTimePasswordErrorAction.NONE,
                    errorText = null,
                    null
                )
            }
        }

        // The entry type is returned as resolved, so callers see which destination and type were
        // used along with the code length.
        return SendOneTimePasswordResult(confirmationCodeEntryType, otpLength)
    }

    /**
     * Sends the entered code to the backend call for its challenge type. Any exception is
     * converted into a VerifyOneTimePasswordResult instead of propagating.
     */
    override suspend fun verifyCode(identityClient: IdentityClient,
                                    oneTimePassword: String,
                                    challengeType: BaseMFATransaction.ChallengeType): VerifyOneTimePasswordResult {

        try {
            val errorDialogTitle = R.string.intuit_identity_mfa_error_alert_dialog_title
            val verifyOneTimePasswordErrorAction = VerifyOneTimePasswordErrorAction.NONE
            // Guards against calling verifyCode before a successful requestCode. TOTP is exempt
            // because it never uses a verifier session.
            if (verifierSessionId == null && challengeType != BaseMFATransaction.ChallengeType.TOTP) {
                throw VerifyOneTimePasswordException(
                    title = identityClient.authorizationClient.contextInternal.getString(errorDialogTitle),
                    errorAction = verifyOneTimePasswordErrorAction,
                    errorText = null,
                    null
                )
            }
            // Each OTP branch passes the stored session id. The !! on intuitBaggage throws when
            // the client has no baggage, and the catch below then handles it like any other
            // failure.
            when (challengeType) {
                BaseMFATransaction.ChallengeType.VOICE -> {
                    verifierToken = identityClient.factorsFeature.verifyVoiceCallOneTimePassword(
                        verifierSessionId = verifierSessionId!!,
                        otp = oneTimePassword,
                        useClientCredentials = useClientCredentials,
                        intuitBaggage = identityClient.intuitBaggage!!
                    )
                }
                BaseMFATransaction.ChallengeType.EMAIL -> {
                    verifierToken = identityClient.factorsFeature.verifyEmailOneTimePassword(
                        verifierSessionId = verifierSessionId!!,
                        otp = oneTimePassword,
                        useClientCredentials = useClientCredentials,
                        intuitBaggage = identityClient.intuitBaggage!!
                    )
                }
                BaseMFATransaction.ChallengeType.SMS -> {
                    verifierToken = identityClient.factorsFeature.verifyTextMessageOneTimePassword(
                        verifierSessionId = verifierSessionId!!,
                        otp = oneTimePassword,
                        useClientCredentials = useClientCredentials,
                        intuitBaggage = identityClient.intuitBaggage!!
                    )
                }
                // Out-of-wallet SMS goes through the identity-proofing service rather than the
                // factors feature.
                BaseMFATransaction.ChallengeType.SMS_OOW -> {
                    verifierToken = identityClient.idProofingService.verifyPhoneBasedProofingOneTimePassword(
                        verifierSessionId = verifierSessionId!!,
                        otp = oneTimePassword,
                        useClientCredentials = useClientCredentials,
                        intuitBaggage = identityClient.intuitBaggage!!
                    )
                }
                // Returns early, so neither verifierToken nor identityClient.verifierToken is
                // touched. The !! requires a challengeOption, and without one the call fails
                // before any sign-in request is made.
                BaseMFATransaction.ChallengeType.TOTP -> {
                    return identityClient.signInWithTimeBasedOneTimePassword(
                        timeBasedOneTimePassword = oneTimePassword,
                        optionId = challengeOption?.optionID!!,
                        useClientCredentials = useClientCredentials
                    ).let {
                        // A pass is rebuilt to carry the option's challenge type. Any other result
                        // is passed through unchanged.
                        if (it is VerifyOneTimePasswordResult.Passed) {
                            VerifyOneTimePasswordResult.Passed(
                                challenge = challengeOption?.type
                            )
                        } else {
                            it
                        }
                    }
                }
                else -> {}
            }
            // Publishing the token on the client makes it available to later steps that read
            // identityClient.verifierToken.
            identityClient.verifierToken = verifierToken
            return VerifyOneTimePasswordResult.Passed()
        } catch (e: Exception) {
            // Exceptions thrown here include this method's own VerifyOneTimePasswordException from
            // the session guard, as well as network and null failures.
            return handleVerifyOneTimePasswordException(e, identityClient, challengeType)
        }

    }

    /**
     * Nothing is sent on resend, so a new code needs another requestCode call.
     */
    override suspend fun resendCode(identityClient: IdentityClient,
                                    challengeType: BaseMFATransaction.ChallengeType) {
        // No-op
    }

    override fun describeContents(): Int = 0

    /**
     * The write order of presence flag, option, credentials flag and serialized entry type must
     * match createFromParcel exactly. Changing one side without the other misreads every later
     * field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // An int presence flag lets createFromParcel tell a null option from a written one.
        if (challengeOption == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            challengeOption.writeToParcel(out, flags)
        }
        out.writeInt(if (useClientCredentials) 1 else 0)
        out.writeSerializable(confirmationEntryType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GraphQLVerifySession> {
            // Reads in the same order writeToParcel wrote. A restored session starts with null
            // verifierSessionId and verifierToken.
            override fun createFromParcel(parcel: Parcel): GraphQLVerifySession {
                return GraphQLVerifySession(
                    challengeOption = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ChallengeOption.CREATOR.createFromParcel(parcel)
                    },
                    useClientCredentials = parcel.readInt() != 0,
                    confirmationEntryType = parcel.readSerializable() as ConfirmationCodeEntryType?
                )
            }

            // Array slots start null, as the Parcelable.Creator contract expects.
            override fun newArray(size: Int): Array<GraphQLVerifySession?> {
                return arrayOfNulls(size)
            }
        }
    }
}
