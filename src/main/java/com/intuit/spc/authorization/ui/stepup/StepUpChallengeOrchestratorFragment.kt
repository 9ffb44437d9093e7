/*
 * Runs a step-up authentication by hosting one evaluate-auth sub-challenge and turning its outcome
 * into an activity result. On first creation, guarded by a flag in its view model, the fragment
 * adds that sub-challenge. Passing or failing it emits a step-up event on the authorization client
 * and finishes the activity with a boolean extra. Config carries the target level and policy names
 * from the caller.
 */
package com.intuit.spc.authorization.ui.stepup

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.ViewModelProvider

import com.intuit.identity.InternalEvent
import com.intuit.identity.Logger
import com.intuit.identity.network.AuthChallenge
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext

import kotlinx.parcelize.Parcelize

internal class StepUpChallengeOrchestratorFragment :
    BaseChallengeWithSubChallengesFragment<StepUpChallengeOrchestratorFragment.Config>() {

    companion object {
        fun newInstance(config: Config): StepUpChallengeOrchestratorFragment {
            return StepUpChallengeOrchestratorFragment().also {
                it.fragmentConfig = config
            }
        }
    }

    /**
     * Scoped to this fragment, so the flag outlives configuration changes that recreate it.
     */
    private val stepUpChallengeOrchestratorModel by lazy {
        ViewModelProvider(this)[StepUpChallengeOrchestratorModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checking the retained flag keeps a recreated fragment from adding a second evaluate-auth
        // sub-challenge.
        if (stepUpChallengeOrchestratorModel.didStartInitialChallenge == false) {
            stepUpChallengeOrchestratorModel.didStartInitialChallenge = true

            authorizationClientActivityInteraction.dismissKeyboard()

            // Null policy names pass through as null; otherwise each name becomes a Policy.
            addSubChallengeFragment(
                EvaluateAuthChallengeFragment.newInstance(
                    EvaluateAuthChallengeFragment.Config(
                        fragmentConfig.targetAal,
                        fragmentConfig.policyNames?.map { Policy(it) },
                        UpdatePasswordFlow.STEP_UP,
                        EvaluateAuthContext.STEP_UP,
                        null,
                        null,
                        null,
                        R.string.intuit_identity_step_up_license_privacy
                    )
                )
            )
        }
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // Throws if the activity interaction holds no authorization client.
        authorizationClientActivityInteraction.authorizationClient!!.internalIdentityEvents.tryEmit(
            InternalEvent.StepUp.Success
        )
        finishActivityWithResult(true)
    }

    override fun onSubChallengeFailed() {
        authorizationClientActivityInteraction.authorizationClient!!.internalIdentityEvents.tryEmit(
            InternalEvent.StepUp.Cancel
        )
        finishActivityWithResult(false)
    }

    private fun finishActivityWithResult(result: Boolean) {
        val data = Intent().apply {
            putExtra("STEP_UP_RESULT", result)
        }
        // Pass and fail use the same result code, so callers must read the STEP_UP_RESULT extra;
        // with no attached activity nothing is set or finished.
        activity?.setResult(1, data)
        activity?.finish()
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        // Only logs; no event is emitted and the activity stays open.
        Logger.getInstance().logError("onSubChallengeAdditionalChallengeRequired called in StepUpChallengeOrchestratorFragment!")
    }

    override val initialChallengeLayout: Int = 0

    @Parcelize
    data class Config(val targetAal: Int?, val policyNames: List<String>?) : Parcelable
}
