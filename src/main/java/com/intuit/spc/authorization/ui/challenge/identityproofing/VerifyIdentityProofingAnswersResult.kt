/*
 * Represents the two possible outcomes of checking identity-proofing answers: further evaluation
 * needed, or passed.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing

sealed class VerifyIdentityProofingAnswersResult {
    object RequiresEvaluation : VerifyIdentityProofingAnswersResult()
    /**
     * The verifier token defaults to null when omitted.
     */
    data class Passed(val verifierToken: String? = null) : VerifyIdentityProofingAnswersResult()
}
