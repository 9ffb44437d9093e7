/*
 * Each kind of extra challenge a flow can request is one variant of a sealed type, carrying only
 * the data it needs; notifyAdditionalChallengeRequired posts a variant, so observers can branch
 * exhaustively with when.
 */
package com.intuit.spc.authorization.ui.challenge

import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo

sealed class AdditionalChallenge {
    data class PostAuthPasswordChallenge(
        val authResult: AuthResult
    ) : AdditionalChallenge()

    /**
     * User identifier info is optional here, unlike the digital identity variant.
     */
    data class PostGoogleAuthenticatorChallenge(
        val challengeOptions: List<ChallengeOption>,
        val userIdentifierInfo: UserIdentifierInfo? = null
    ) : AdditionalChallenge()

    data class PostAuthDigitalIdentityChallenge(
        val challengeOptions: List<ChallengeOption>,
        val userIdentifierInfo: UserIdentifierInfo
    ) : AdditionalChallenge()

    object PostAuthChallenges : AdditionalChallenge()

    data class PostCreditKarmaConsentChallenge(
        val challengeOptions: List<ChallengeOption>,
        val logoId: Int
    ) : AdditionalChallenge()
}
