/*
 * Models the two outcomes of checking a one-time password: it passed, possibly with a further
 * challenge, or the offered challenge options need evaluation.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption

sealed class VerifyOneTimePasswordResult {
    data class Passed(val challenge: AuthChallenge? = null) : VerifyOneTimePasswordResult()

    data class RequiresEvaluation(
        val ChallengeOptions: List<ChallengeOption>? = null,
        val username: String? = null
    ) : VerifyOneTimePasswordResult()
}
