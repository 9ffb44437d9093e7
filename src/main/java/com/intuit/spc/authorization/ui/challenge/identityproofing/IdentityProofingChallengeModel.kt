/*
 * Drives a knowledge-based identity proofing challenge. It first asks the SIO feature to
 * initialize a verifier and keeps the returned session id, then steps a cursor through a
 * question-answer set while answers are written into that set, and finally submits the whole set
 * for verification. Both network steps run in viewModelScope through launchForAsyncResult and
 * report to their own LiveEvent. Callers must assign the set before navigating, call
 * getNextQuestion before recordAnswer, and let initialization succeed before verifying.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeEmailOneTimePasswordWithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeFido2WithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeKnowledgeBasedIdentityProofingWithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeTextMessageIdentityProofingWithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeTextMessageOneTimePasswordWithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialAccessDenied
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialAuthenticationSessionNotFound
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVerifierWithCredentialExpiredOption
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeVoiceCallOneTimePasswordWithCredentialSuccess
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

internal class IdentityProofingChallengeModel : ViewModel() {
    /**
     * Assigned only when initializeVerifierWithCredential gets a success result;
     * verifyIdentityProofingAnswersAsync checks isInitialized instead of reading it blindly.
     */
    lateinit var verifierSessionId: String

    var identityProofingQuestionAnswerSet: IdentityProofingQuestionAnswerSet? = null

    /**
     * -1 means no question has been handed out yet, so the first getNextQuestion moves the cursor
     * to 0.
     */
    var currentQuestionIndex: Int = -1
        private set

    val verifyIdentityProofingAnswersEvent = LiveEvent<AsyncResult<VerifyIdentityProofingAnswersResult>>()
    val initializeVerifierWithCredentialEvent = LiveEvent<AsyncResult<String>>()

    /**
     * Returns null when no set is assigned or the cursor is already on the last question; with 3
     * questions, successive calls move the index -1→0→1→2 and return those questions, then the
     * fourth call sees 2 >= 2 and returns null.
     */
    fun getNextQuestion(): IdentityProofingQuestionAnswer? =
        identityProofingQuestionAnswerSet?.let { nullSafeSet ->
            if (currentQuestionIndex >= nullSafeSet.questions.size - 1) {
                // The cursor does not move here, so recordAnswer still targets the last question.
                null
            } else {
                // Incremented before indexing so the returned question is the one the cursor now
                // points at.
                currentQuestionIndex++
                nullSafeSet.questions[currentQuestionIndex]
            }
        }

    /**
     * Overwrites the answer of the question under the cursor and does nothing when no set is
     * assigned; the cursor must be on a valid index, which List.get requires.
     */
    fun recordAnswer(answerChoiceId: List<String>) {
        identityProofingQuestionAnswerSet?.questions?.get(currentQuestionIndex)?.answer = answerChoiceId
    }

    /**
     * Only moves the cursor back by one, with no lower bound check; from index 1 it goes to 0, so
     * the next getNextQuestion returns index 1 again.
     */
    fun goToPreviousQuestion() {
        currentQuestionIndex--
    }

    fun initializeVerifierWithCredential(
        identityClient: IdentityClient,
        optionId: String?,
        useClientCredentials: Boolean
    ) {

        launchForAsyncResult(viewModelScope, initializeVerifierWithCredentialEvent) {

            // Requests a knowledge-based identity proofing verifier. The security category falls
            // back to Orange when none is configured, and the profiling id comes from a cached or
            // freshly run risk profile. Access-denied and session-not-found results throw
            // AccessDeniedException, and an expired option throws IntuitIdentityException with the
            // localized authentication-failed message. Every success variant, including the OTP
            // and FIDO2 ones, yields its verifierSessionId.
            val verifierSessionId = identityClient.sioFeature.initializeVerifierWithCredential(
                InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput(
                    intent = Intent(
                        appGroup = identityClient.configuration.resolvedIntuitAppGroup.text,
                        assetAlias = identityClient.configuration.assetAlias.value,
                        securityCategory = identityClient.configuration.intendedSecurityCategory?.text
                            ?: SecurityCategory.Orange.text,
                        scopes = identityClient.authorizationClient.scopes,
                        redirectUri = identityClient.authorizationClient.configurationUtilInternal.redirectUrl
                    ),
                    protocol =
                        InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol.KNOWLEDGE_BASED_IDENTITY_PROOFING,
                    optionId = optionId,
                    profilingId = identityClient.authorizationClient.riskProfiler.getCachedOrDoProfile(
                        RiskProfilerCallingContext.SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL
                    ).sessionId,
                    deviceId = identityClient.deviceIdentifier.get(),
                    null
                ),
                useClientCredentials = useClientCredentials,
                intuitBaggage = identityClient.intuitBaggage
            ).let { result ->
                when (result) {
                    is InitializeVerifierWithCredentialAccessDenied -> throw AccessDeniedException(
                        identityClient.context, result.code
                    )

                    is InitializeVerifierWithCredentialAuthenticationSessionNotFound -> throw AccessDeniedException(
                        identityClient.context
                    )

                    is InitializeTextMessageOneTimePasswordWithCredentialSuccess -> result.verifierSessionId
                    is InitializeEmailOneTimePasswordWithCredentialSuccess -> result.verifierSessionId
                    is InitializeKnowledgeBasedIdentityProofingWithCredentialSuccess -> result.verifierSessionId
                    is InitializeVoiceCallOneTimePasswordWithCredentialSuccess -> result.verifierSessionId
                    is InitializeVerifierWithCredentialExpiredOption -> throw IntuitIdentityException(
                        message = identityClient.context.getString(
                            R.string.intuit_identity_authentication_failed
                        )
                    )

                    is InitializeTextMessageIdentityProofingWithCredentialSuccess -> result.verifierSessionId
                    is InitializeFido2WithCredentialSuccess -> result.verifierSessionId
                }
            }
            // The local val shadows the property, so the qualified this is needed to store it on
            // the model for the later verify call.
            this@IdentityProofingChallengeModel.verifierSessionId = verifierSessionId
            // As the block's last expression, the session id is the result passed to
            // launchForAsyncResult.
            verifierSessionId
        }
    }

    fun verifyIdentityProofingAnswersAsync(identityClient: IdentityClient) {
        // Copied to a local so the launched block uses a non-null set, fixed at call time even if
        // the property changes later.
        val nullSafeIdentityProofingQuestionAnswerSet = identityProofingQuestionAnswerSet
        if (nullSafeIdentityProofingQuestionAnswerSet == null) {
            // Returns without launching, so verifyIdentityProofingAnswersEvent emits nothing for
            // this call.
            Logger.getInstance().logError("Trying to verify before getting a question and answer set!")
            return
        }
        launchForAsyncResult(
            viewModelScope,
            verifyIdentityProofingAnswersEvent
        ) {
            // Checked inside the launched block, so the missing session id is raised within the
            // coroutine rather than at the call site.
            if (!this@IdentityProofingChallengeModel::verifierSessionId.isInitialized) {
                throw IntuitIdentityInternalException(
                    UninitializedPropertyAccessException("verifierSessionId is not initialized")
                )
            }
            // Submits the set with the answers stored by recordAnswer; intuitBaggage is asserted
            // non-null and throws NullPointerException when absent.
            identityClient.idProofingService.verifyIdentityProofingAnswers(
                verifierSessionId,
                nullSafeIdentityProofingQuestionAnswerSet,
                identityClient.intuitBaggage!!
            )
        }
    }
}
