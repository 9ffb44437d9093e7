package com.intuit.identity.http.remediation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment

/**
 * Abstract base Activity utilized for helping manage the completion/cancellation of a remediation
 * displayed through a [BaseChallengeFragment]. The result events of the attached challenge
 * fragment are observed in order to determine success/cancellation.
 */
abstract class ChallengeFragmentRemediationActivity : RemediationActivity() {
    /**
     * Function to invoke in order to create the Fragment being displayed by the Activity.
     */
    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered on every onCreate, before super.onCreate: after a recreation the restored
        // fragment is attached within super.onCreate. Fragments that are not challenge fragments
        // are ignored.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment !is BaseChallengeFragment<*>) {
                return@addFragmentOnAttachListener
            }

            // Only a passed challenge completes the remediation. Failed, skipped and aborted all
            // cancel it. The observers are tied to this activity's lifecycle.
            fragment.challengeResultModel.challengePassedEvent.observe(this) {
                completeRemediation()
            }
            fragment.challengeResultModel.challengeFailedEvent.observe(this) {
                cancelRemediation()
            }
            fragment.challengeResultModel.challengeSkippedEvent.observe(this) {
                cancelRemediation()
            }
            fragment.challengeResultModel.challengeFlowAbortedEvent.observe(this) {
                cancelRemediation()
            }
        }

        super.onCreate(savedInstanceState)

        // Only add the fragment on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            pushFragmentOntoStack(
                fragment = createFragment(),
                shouldAddToBackStack = false,
                allowStateLoss = false,
            )
        }
    }
}
