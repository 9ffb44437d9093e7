/*
 * Runs the sign-in challenge flow by hosting one sub-challenge fragment at a time and reacting to
 * how it ends. onCreate picks the first sub-challenge from the configured challenge options, and a
 * flag in the ViewModel keeps that from happening twice. When a sub-challenge passes, the
 * ViewModel signs in with the identity client's verifier token. An observer then turns the result
 * into a contact-info check, a post-auth challenge or a failure notice. A failed sub-challenge
 * reports failure and pops the parent back stack, while a request for an additional challenge
 * swaps in a new sub-challenge.
 */
package com.intuit.spc.authorization.ui.signin

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.Logger
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.util.FragmentExtensions
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import kotlinx.parcelize.Parcelize

class SignInChallengeOrchestratorFragment: BaseChallengeWithSubChallengesFragment<SignInChallengeOrchestratorFragment.Config>() {

    /**
     * Parcelize generates the Parcelable code so the config can be put in a Bundle; the two
     * nullable lists become empty ArrayLists before they reach the contact-info check.
     */
    @Parcelize
    data class Config(
        val initialChallengeOptions: List<ChallengeOption>,
        val scopes: List<String>?,
        val defaultPhoneNumberCountryCodes: List<String>?
    ): Parcelable

    /**
     * The ViewModel is scoped to this fragment and outlives configuration changes, so its start
     * flag and result LiveData carry over when the fragment is recreated.
     */
    private val signInChallengeOrchestratorModel: SignInChallengeOrchestratorModel by lazy {
        ViewModelProvider(this)[SignInChallengeOrchestratorModel::class.java]
    }

    override val initialChallengeLayout: Int = 0

    companion object {

        /**
         * fragmentConfig is set before the fragment is attached, so onCreate can read it.
         */
        fun newInstance(config: Config): SignInChallengeOrchestratorFragment {
            return SignInChallengeOrchestratorFragment().also {
                it.fragmentConfig = config
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before the sub-challenge is added, so a recreated fragment whose
        // ViewModel survived does not add a second copy.
        if (!signInChallengeOrchestratorModel.didStartInitialChallenge) {
            signInChallengeOrchestratorModel.didStartInitialChallenge = true
            Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Starting initial challenge")
            authorizationClientActivityInteraction.dismissKeyboard()
            val initialChallengeOptions = fragmentConfig.initialChallengeOptions
            // The branch order sets priority: options containing both POST_AUTH_CHALLENGES and
            // PASSWORD_RESET yield the evaluate-auth fragment, and the password-reset screen
            // appears only without the post-auth option. Any other set of options is shown as a
            // list to choose from.
            val subChallengeFragment =
                when {
                    // A challenge option of type "POST_AUTH_CHALLENGES" starts the evaluation of post-auth challenges.
                    initialChallengeOptions.any { it.type == AuthChallenge.POST_AUTH_CHALLENGES } -> {
                        EvaluateAuthChallengeFragment.newInstance(
                            EvaluateAuthChallengeFragment.Config(
                                authorizationClient.targetAAL, null,
                                UpdatePasswordFlow.SIGN_IN,
                                EvaluateAuthContext.SIGN_IN,
                                null,
                                null,
                                null,
                                null
                            )
                        )
                    }
                    initialChallengeOptions.any { it.type == AuthChallenge.PASSWORD_RESET } -> {
                        UpdatePasswordChallengeFragment.newInstance(
                            UpdatePasswordChallengeFragment.Config(
                                UpdatePasswordFlow.SIGN_IN, false, null
                            )
                        )
                    }
                    else -> {
                        ChallengeOptionsListFragment.newInstance(
                            ChallengeOptionsListFragment.Config(
                                initialChallengeOptions, null,
                                false,
                                true,
                                null
                            )
                        )
                    }
                }
            addSubChallengeFragment(subChallengeFragment)
        }
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Sub challenge passed")
        // The sign-in call runs on every pass, but the observer below is registered only on the
        // first one; a missing verifier token makes the !! throw a NullPointerException.
        signInChallengeOrchestratorModel.signInWithVerifierToken(identityClient, identityClient.verifierToken!!)
        // An observer registered on an earlier pass keeps receiving new results.
        if (signInChallengeOrchestratorModel.signInWithVerifierTokenResult.hasObservers()) return
        // Because this fragment is the lifecycle owner, results are delivered only while it is
        // active, and the observer is removed when it is destroyed.
        signInChallengeOrchestratorModel.signInWithVerifierTokenResult.observe(this, { signInWithVerifierTokenResult ->
            when (signInWithVerifierTokenResult) {
                is AsyncResult.Success -> {
                    // Any AuthResult other than Passed or ChallengeRequired, and any AsyncResult
                    // other than Success or Error, is ignored here.
                    when (signInWithVerifierTokenResult.result) {
                        is AuthResult.Passed -> {
                            startCheckContactInfoStatusAsyncBackgroundTaskFragment(fragmentConfig.scopes.toArrayList(), fragmentConfig.defaultPhoneNumberCountryCodes.toArrayList())
                        }
                        is AuthResult.ChallengeRequired -> {
                            // This goes through the same handler a sub-challenge would use, so the
                            // current sub-challenge is removed and an evaluate-auth fragment takes
                            // its place.
                            onSubChallengeAdditionalChallengeRequired(AdditionalChallenge.PostAuthChallenges)
                        }
                        else -> {
                        }
                    }
                }
                is AsyncResult.Error -> {
                    notifyChallengeFailed()
                }
                else -> {
                }
            }
        })
    }

    // A missing list becomes an empty one.
    private fun <T> List<T>?.toArrayList(): ArrayList<T> {
        // The list is copied into a new ArrayList, so the result is mutable and separate from the
        // config's list.
        return if (this == null) ArrayList() else ArrayList(this)
    }

    override fun onSubChallengeFailed() {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Sub challenge failed")
        // Failure is reported before the parent back stack is popped.
        notifyChallengeFailed()
        FragmentExtensions.safePopParentBackStack(this)
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        Logger.getInstance().logInfo("SignInChallengeOrchestratorFragment: Additional challenge required by sub challenge")
        // The current sub-challenge is removed before the new one is added, so only one is hosted
        // at a time.
        removeSubChallengeFragment()
        val subChallengeFragment =
            when (additionalChallenge) {
                is AdditionalChallenge.PostAuthChallenges -> {
                    EvaluateAuthChallengeFragment.newInstance(
                        EvaluateAuthChallengeFragment.Config(
                            authorizationClient.targetAAL,
                            null,
                            UpdatePasswordFlow.SIGN_IN,
                            EvaluateAuthContext.SIGN_IN,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                }
                else -> {
                    // Any other additional challenge falls back to the list of the original
                    // challenge options.
                    ChallengeOptionsListFragment.newInstance(
                        ChallengeOptionsListFragment.Config(
                            fragmentConfig.initialChallengeOptions, null,
                            false,
                            true,
                            null
                        )
                    )
                }
            }
        addSubChallengeFragment(subChallengeFragment)
    }
}
