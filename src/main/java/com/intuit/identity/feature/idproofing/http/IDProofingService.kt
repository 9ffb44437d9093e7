package com.intuit.identity.feature.idproofing.http

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService.ClaimedPii
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.challenge.identityproofing.VerifyIdentityProofingAnswersResult

/**
 * Identity-proofing calls of a verifier session: knowledge-based questions and their answers, and
 * the phone-based one-time password.
 */
interface IDProofingService {
    suspend fun requestIdentityProofingQuestions(
        verifierSessionId: String,
        claimedPii: ClaimedPii,
        intuitBaggage: IntuitBaggage
    ): IdentityProofingQuestionAnswerSet

    suspend fun verifyIdentityProofingAnswers(
        verifierSessionId: String,
        identityProofingQuestionAnswerSet: IdentityProofingQuestionAnswerSet,
        intuitBaggage: IntuitBaggage
    ): VerifyIdentityProofingAnswersResult

    /** Returns the verifier token the server issues for a correct code. */
    suspend fun verifyPhoneBasedProofingOneTimePassword(
        verifierSessionId: String,
        otp: String,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage
    ): String
}
