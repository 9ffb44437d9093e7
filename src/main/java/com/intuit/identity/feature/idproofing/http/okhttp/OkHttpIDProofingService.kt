/*
 * Talks to an identity-verification backend over HTTP for two checks: knowledge-based questions
 * (generate, then verify answers) and phone-based one-time passwords. Each method builds a
 * serializable request body and posts it through the shared OkHttpService builder chain. That
 * chain adds authorization, a required flow identifier, a risk-profile context, the baggage header
 * and a metric name, then runs with typed response and error serializers. Generated questions are
 * copied into a mutable IdentityProofingQuestionAnswerSet. The caller fills an answer on each
 * entry of that set and passes it back with the same session id for verification. The nested
 * classes define the JSON wire shapes.
 */
package com.intuit.identity.feature.idproofing.http.okhttp

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.idproofing.http.IDProofingService
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.challenge.identityproofing.VerifyIdentityProofingAnswersResult
import kotlinx.serialization.Serializable

/**
 * Holds no state besides httpService, so one instance can serve several proofing sessions.
 */
class OkHttpIDProofingService(private val httpService: OkHttpService) : IDProofingService {

    /**
     * Sends the session id and claimed PII with client credentials and returns the server's
     * questions converted to the UI answer-set model, keyed by the same session id.
     */
    override suspend fun requestIdentityProofingQuestions(
        verifierSessionId: String,
        claimedPii: ClaimedPii,
        intuitBaggage: IntuitBaggage
    ): IdentityProofingQuestionAnswerSet {
        val response = httpService.post(
            path = "v1/verifier/generate-questions/knowledge-based-proofing",
            body = IdentityProofingQuestionSetRequest(
                verifierSessionId = verifierSessionId,
                claimedPii = claimedPii
            ),
            requestSerializer = IdentityProofingQuestionSetRequest.serializer()
        ).authorization(credentialType = AuthorizationCredentialType.Client)
            .flowIdentifier(flowIdentifierType = FlowIdentifierType.FlowIdentifierRequired)
            .riskProfile(riskProfiler = RiskProfilerCallingContext.ID_PROOFING_GENERATE_QUESTIONS)
            .intuitBaggageHeader(intuitBaggage = intuitBaggage)
            .broadcastMetric("IDProofingGenerateQuestions")
            .executeRequest(
                responseSerializer = IdentityProofingQuestionSetResponse.serializer(),
                errorResponseSerializer = IDProofingServiceErrorResponse.serializer()
            )

        // Inside apply the receiver is the new answer set, so the response body must be reached as
        // this@with; a plain `questions` would resolve to the answer set's own list.
        return with(response.body) {
            IdentityProofingQuestionAnswerSet(verifierSessionId).apply {
                this@with.questions.forEach { question ->
                    IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer(question.text).let { questionAnswer ->
                        questionAnswer.answerType = question.answerType
                        // Question.id is nullable and copied as is; the hint field is not carried
                        // over.
                        questionAnswer.questionId = question.id
                        // Choices are added in server order. For example, two questions with three
                        // choices each yield a set of two entries holding three choices apiece.
                        question.choices.forEach { choice ->
                            questionAnswer.addChoice(
                                choice = IdentityProofingQuestionAnswerSet.IdentityProofingChoice(
                                    id = choice.id,
                                    text = choice.text
                                )
                            )
                        }
                        // Questions are added in the order the server sent them.
                        addQuestion(question = questionAnswer)
                    }
                }
            }
        }
    }

    /**
     * Sends one Answer per entry of the answer set and maps the grade to a result.
     */
    override suspend fun verifyIdentityProofingAnswers(
        verifierSessionId: String,
        identityProofingQuestionAnswerSet: IdentityProofingQuestionAnswerSet,
        intuitBaggage: IntuitBaggage
    ): VerifyIdentityProofingAnswersResult {
        // Each entry's answer is forced with !!, so an unanswered or null entry throws
        // NullPointerException before any request is sent. choiceId is a list, so a MULTIPLE
        // question can carry several chosen ids.
        val answers = identityProofingQuestionAnswerSet.questions.map { answer ->
            Answer(
                questionId = answer?.questionId,
                choiceId = answer?.answer!!
            )
        }

        val response = httpService.post(
            path = "v1/verifier/verify/knowledge-based-proofing",
            body = IdentityProofingAnswersVerificationRequest(
                verifierSessionId = verifierSessionId,
                answers = answers
            ), requestSerializer = IdentityProofingAnswersVerificationRequest.serializer()
        )
            .authorization(credentialType = AuthorizationCredentialType.Client)
            .flowIdentifier(flowIdentifierType = FlowIdentifierType.FlowIdentifierRequired)
            .riskProfile(riskProfiler = RiskProfilerCallingContext.ID_PROOFING_VERIFY_ANSWERS)
            .intuitBaggageHeader(intuitBaggage = intuitBaggage)
            .broadcastMetric("IDProofingVerifyAnswers")
            .executeRequest(
                responseSerializer = IdentityProofingAnswersVerificationResponse.serializer(),
                errorResponseSerializer = IDProofingServiceErrorResponse.serializer()
            )

        // Only a PASSED grade passes. PENDING is answered as RequiresEvaluation, which hands the
        // flow to the post-auth challenges.
        return when (response.body.grade) {
            // verifierToken is nullable in this response and is passed through unchanged.
            Grade.PASSED -> VerifyIdentityProofingAnswersResult.Passed(
                verifierToken = response.body.verifierToken
            )
            // The when has no else, so adding a Grade constant requires a new branch here.
            Grade.PENDING -> VerifyIdentityProofingAnswersResult.RequiresEvaluation
        }
    }

    /**
     * useClientCredentials selects Client credentials when true and User credentials otherwise.
     * Returns the verifier token from a successful response.
     */
    override suspend fun verifyPhoneBasedProofingOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String {
        val response = httpService.post(
            path = "v1/verifier/verify/phone-based-proofing",
            body = VerifyPhoneBasedProofingOneTimePasswordRequest(
                verifierSessionId,
                otp
            ),
            requestSerializer = VerifyPhoneBasedProofingOneTimePasswordRequest.serializer()
        ).authorization(
            credentialType = if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User
        )
            .flowIdentifier(flowIdentifierType = FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("IDProofingVerifyOTP")
            .riskProfile(riskProfiler = RiskProfilerCallingContext.ID_PROOFING_VERIFY_OTP)
            .intuitBaggageHeader(intuitBaggage = intuitBaggage)
            .executeRequest(
                responseSerializer = VerifyPhoneBasedProofingOneTimePasswordResponse.serializer(),
                errorResponseSerializer = IDProofingServiceErrorResponse.serializer()
            )

        // This response declares verifierToken as non-null, so a response without it fails during
        // deserialization rather than returning null.
        return response.body.verifierToken
    }

    /**
     * JSON body for question generation; the field names form the wire format.
     */
    @Serializable
    internal data class IdentityProofingQuestionSetRequest(
        val verifierSessionId: String,
        val claimedPii: ClaimedPii
    )

    /**
     * Personal data the user claims, sent for question generation; dateOfBirth is a plain string
     * and no format is checked here.
     */
    @Serializable
    data class ClaimedPii(
        val firstName: String,
        val lastName: String,
        val dateOfBirth: String,
        val governmentIdentifier: GovernmentIdentifier,
        val address: IdPAddress
    )

    /**
     * The identifier type reuses the sign-in option's government ID enum, so both share the same
     * serialized values.
     */
    @Serializable
    data class GovernmentIdentifier(val identifier: String, val type: SignInOption.SignInOptionGovernmentIdType)

    @Serializable
    data class IdPAddress(
        val addressLine1: String,
        val cityOrLocality: String,
        val stateOrProvince: String,
        val country: String,
        val postalCode: String
    )

    /**
     * Top-level response of question generation; only its question list is read.
     */
    @Serializable
    internal data class IdentityProofingQuestionSetResponse(
        val questions: List<Question>
    )

    /**
     * Shared by the generation and verification responses; id and hint may be absent.
     */
    @Serializable
    data class Question(
        val id: String?,
        val answerType: AnswerType,
        val text: String,
        val hint: String?,
        val choices: List<Choice>
    )

    /**
     * Copied into each question's answerType to tell single-choice from multiple-choice questions.
     */
    @Serializable
    enum class AnswerType {
        SINGLE, MULTIPLE
    }

    @Serializable
    data class Choice(
        val id: String,
        val text: String
    )

    /**
     * Body for answer verification; answers follow the order of the answer set's questions.
     */
    @Serializable
    data class IdentityProofingAnswersVerificationRequest(
        val verifierSessionId: String,
        val answers: List<Answer>
    )

    /**
     * questionId stays null when the generated question had no id.
     */
    @Serializable
    data class Answer(val questionId: String?, val choiceId: List<String?>)

    /**
     * questions is decoded but not read by verifyIdentityProofingAnswers.
     */
    @Serializable
    data class IdentityProofingAnswersVerificationResponse(
        val grade: Grade,
        val verifierToken: String?,
        val questions: List<Question>?
    )

    @Serializable
    enum class Grade {
        PASSED, PENDING
    }

    /**
     * Built positionally in verifyPhoneBasedProofingOneTimePassword, so field order must stay
     * session id, then otp.
     */
    @Serializable
    data class VerifyPhoneBasedProofingOneTimePasswordRequest(
        val verifierSessionId: String,
        val otp: String
    )

    /**
     * Only this token is read from a successful OTP verification.
     */
    @Serializable
    data class VerifyPhoneBasedProofingOneTimePasswordResponse(
        val verifierToken: String
    )

}
