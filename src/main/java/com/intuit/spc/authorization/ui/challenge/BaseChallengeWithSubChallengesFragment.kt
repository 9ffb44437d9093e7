package com.intuit.spc.authorization.ui.challenge

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.intuit.identity.Logger
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentChallengeWithSubChallengesBinding
import com.intuit.spc.authorization.ui.challenge.passkey.PasskeyChallengeFragment

/**
 * [BaseChallengeWithSubChallengesFragment] is the base class for challenges that have sub-challenges.
 */
abstract class BaseChallengeWithSubChallengesFragment<T : Parcelable>() : BaseChallengeFragment<T>() {

    override val fragmentLayout: Int
        get() = R.layout.fragment_challenge_with_sub_challenges

    protected var initialChallengeView: View? = null

    /**
     * Returns the initial challenge layout ID.
     *
     * @return The layout ID.
     */
    @get:LayoutRes
    protected abstract val initialChallengeLayout: Int

    /**
     * Called when an additional challenge is required for a sub-challenge.
     *
     * @param additionalChallenge The additional challenge.
     */
    abstract fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge)

    /**
     * Called when a sub-challenge fails.
     */
    abstract fun onSubChallengeFailed()

    /**
     * Called when a sub-challenge passes.
     *
     * @param challengeType The type of the challenge.
     */
    abstract fun onSubChallengePassed(challengeType: AuthChallenge?)

    /**
     * Null when the container holds no fragment or holds one that is not a BaseChallengeFragment.
     */
    private fun getCurrentSubChallengeFragment() =
        childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout) as? BaseChallengeFragment<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every push or pop of a sub-challenge re-evaluates whether the initial view should show.
        childFragmentManager.addOnBackStackChangedListener {
            updateInitialChallengeViewVisibility()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is BaseChallengeFragment<*>) {
            childFragment.run {
                // These observers are bound to the parent's lifecycle, not the child's. They stay
                // active while the parent is started, even after the child is popped.
                challengeResultModel.challengePassedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {
                    onSubChallengePassed(challengeResultModel.challengeTypeCompleted.value)
                }
                challengeResultModel.challengeFailedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {
                    onSubChallengeFailed()
                }
                challengeResultModel.challengeFlowAbortedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {
                    // Runs this fragment's own hook first, then propagates the abort up to this
                    // fragment's observers.
                    onChallengeFlowAborted()
                    this@BaseChallengeWithSubChallengesFragment.notifyChallengeFlowAborted()
                }
                challengeResultModel.additionalChallengeRequiredEvent.observe(this@BaseChallengeWithSubChallengesFragment) { additionalChallenge: AdditionalChallenge ->
                    onSubChallengeAdditionalChallengeRequired(
                        additionalChallenge
                    )
                }
                challengeResultModel.challengeSelectedEvent.observe(this@BaseChallengeWithSubChallengesFragment) { challenge: ChallengeOption? ->
                    onSubChallengeSelected(
                        challenge
                    )
                }
                challengeResultModel.challengeSkippedEvent.observe(this@BaseChallengeWithSubChallengesFragment) { authErrorType: String? ->
                    onSubChallengeSkipped(
                        authErrorType
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentChallengeWithSubChallengesBinding.bind(view)

        // A layout ID of 0 means there is no initial view. In that case initialChallengeView stays
        // null and visibility updates do nothing.
        if (this.initialChallengeLayout != 0) {
            // Inflating against the container without attaching gives the view the container's
            // layout params. The view is then added explicitly.
            initialChallengeView = layoutInflater.inflate(
                initialChallengeLayout,
                binding.subChallengeFragmentLayout,
                false
            )
            // The initial view shares the container with sub-challenge fragments. Fragment
            // replace() does not remove it, so it is hidden or shown instead.
            binding.subChallengeFragmentLayout.addView(initialChallengeView)

            updateInitialChallengeViewVisibility()
        }
    }

    private fun updateInitialChallengeViewVisibility() {
        initialChallengeView?.let {
            // Visible with an empty back stack, or with exactly one entry whose first child
            // fragment is a PasskeyChallengeFragment. Otherwise it is GONE.
            it.visibility = if (childFragmentManager.backStackEntryCount == 0) {
                View.VISIBLE
            } else if (childFragmentManager.backStackEntryCount == 1 && childFragmentManager.fragments.firstOrNull() is PasskeyChallengeFragment) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Handles the back button click event.
     *
     * @param backButton The back button view.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        // With nothing pushed, this fragment handles back itself. Otherwise the current
        // sub-challenge handles it.
        if (childFragmentManager.backStackEntryCount == 0) {
            super.backButtonClicked(backButton)
        } else {
            getCurrentSubChallengeFragment()?.backButtonClicked(backButton)
        }
    }

    /**
     * Called when the challenge flow is aborted.
     */
    open fun onChallengeFlowAborted() {
        Logger.getInstance().logMethod()
    }

    /**
     * Called when a sub-challenge is selected.
     *
     * @param challenge The selected challenge.
     */
    open fun onSubChallengeSelected(challenge: ChallengeOption?) {
        Logger.getInstance().logMethod().apply {
            challenge?.let { Logger.getInstance().logDebug(it.toString()) }
        }
    }

    /**
     * Called when a sub-challenge is skipped.
     *
     * @param skipReason The reason for skipping the sub-challenge.
     */
    open fun onSubChallengeSkipped(skipReason: String? = null) {
    }

    /**
     * Adds a sub-challenge fragment to the child fragment manager.
     *
     * @param challengeFragment The sub-challenge fragment to be added.
     */
    protected fun addSubChallengeFragment(challengeFragment: BaseChallengeFragment<*>) {
        // Each call adds one back stack entry, which is what the visibility check counts. commit()
        // is applied asynchronously.
        childFragmentManager.beginTransaction()
            .replace(R.id.subChallengeFragmentLayout, challengeFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Removes the current sub-challenge fragment from the child fragment manager.
     */
    protected fun removeSubChallengeFragment() {
        // Asynchronous, and does nothing when the back stack is empty.
        childFragmentManager.popBackStack()
    }
}
