/*
 * Challenge screens report their outcome by writing events to a ChallengeResultModel scoped to
 * this fragment; observers of that model learn of pass, failure, skip, abort, selection or an
 * extra challenge.
 */
package com.intuit.spc.authorization.ui.challenge

import android.os.Parcelable
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.ui.async.AsyncTaskFragment

abstract class BaseChallengeFragment<T : Parcelable> : AsyncTaskFragment<T>() {

    /**
     * Created on first use; ViewModelProvider keyed on this fragment returns the same model for
     * the fragment's lifetime.
     */
    internal val challengeResultModel: ChallengeResultModel by lazy {
        ViewModelProvider(this).get(ChallengeResultModel::class.java)
    }

    /**
     * Recomputed on every read: empty unless the parent fragment implements
     * ChallengeAnalyticsProvider.
     */
    val additionalScreenAttributes: Map<MetricsAttributeName, String> get() {
        return (parentFragment as? ChallengeAnalyticsProvider)?.provideAdditionalScreenAttributes() ?: emptyMap()
    }

    /**
     * Back navigation is reported as a failure, not a skip.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        notifyChallengeFailed()
    }

    protected open fun notifyChallengeSkipped(data: String?) {
        challengeResultModel.challengeSkippedEvent.value = data
    }

    /**
     * The type is set before the passed event fires, so a passed observer can already read it.
     */
    fun notifyChallengePassed(challengeType: AuthChallenge? = null) {
        challengeResultModel.challengeTypeCompleted.value = challengeType
        challengeResultModel.challengePassedEvent.value = Unit
    }

    fun notifyChallengeFailed() {
        challengeResultModel.challengeFailedEvent.value = Unit
    }

    protected fun notifyChallengeFlowAborted() {
        challengeResultModel.challengeFlowAbortedEvent.value = Unit
    }

    fun notifyAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        challengeResultModel.additionalChallengeRequiredEvent.value = additionalChallenge
    }

    protected fun notifyChallengeSelected(challenge: ChallengeOption?) {
        challengeResultModel.challengeSelectedEvent.value = challenge
    }

}
