/*
 * Gathers the outcomes of a challenge flow in one ViewModel, each as a LiveEvent typed by its
 * payload: a completed AuthChallenge, a skipped String, a chosen ChallengeOption, an
 * AdditionalChallenge, or Unit for pass, fail and abort.
 */
package com.intuit.spc.authorization.ui.challenge

import androidx.lifecycle.ViewModel
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.LiveEvent

internal class ChallengeResultModel : ViewModel() {

    val challengeTypeCompleted = LiveEvent<AuthChallenge>()
    val challengeSkippedEvent = LiveEvent<String>()
    val challengeSelectedEvent = LiveEvent<ChallengeOption>()
    val challengePassedEvent = LiveEvent<Unit>()

    val challengeFailedEvent = LiveEvent<Unit>()

    val challengeFlowAbortedEvent = LiveEvent<Unit>()

    val additionalChallengeRequiredEvent = LiveEvent<AdditionalChallenge>()
}
