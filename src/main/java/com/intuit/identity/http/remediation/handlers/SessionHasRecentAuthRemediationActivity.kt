package com.intuit.identity.http.remediation.handlers

import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.http.remediation.RemediationActivity
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This activity is used to handle the sessionHasRecentAuth remediation response. It initially attempts a FIDO flow before falling back to challenge.
 */
internal class SessionHasRecentAuthRemediationActivity : RemediationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable default back behaviour so we can utilize our back handling for the Fido Auth/Challenge Option features
        onBackPressedDispatcher.addCallback(this@SessionHasRecentAuthRemediationActivity) {
            handleBackEvent()
        }

        // If the activity is being created fresh without an existing state, add the initial fragment
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores the existing
            // stack, and adding here again would stack a duplicate.
            lifecycleScope.launch {
                createAndAddFragment(hasFidoAuthBeenAttempted = false)
            }
        }

        // Registered on every onCreate, including after recreation, so fragments the manager
        // restores get their observers re-attached as well as fragments pushed later. The activity
        // is the lifecycle owner, so observers stop with it rather than with the fragment's view.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FidoAuthFragment) {
                fragment.viewModel.fidoCompleted.observe(this) { result ->
                    when (result) {
                        is FidoResult.Success -> completeRemediation()
                        is FidoResult.Cancel -> lifecycleScope.launch {
                            handleFidoCancel(this@SessionHasRecentAuthRemediationActivity)
                        }

                        is FidoResult.Failure -> lifecycleScope.launch {
                            handleFidoFailure(this@SessionHasRecentAuthRemediationActivity)
                        }
                    }
                }
            } else if (fragment is BaseChallengeFragment<*>) {
                fragment.challengeResultModel.apply {
                    challengePassedEvent.observe(this@SessionHasRecentAuthRemediationActivity) {
                        completeRemediation()
                    }

                    // A failed challenge and an aborted flow both end in cancelling the
                    // remediation.
                    challengeFailedEvent.observe(this@SessionHasRecentAuthRemediationActivity) {
                        cancelRemediation()
                    }

                    challengeSkippedEvent.observe(this@SessionHasRecentAuthRemediationActivity) { result ->
                        onChallengeSkipped(this@SessionHasRecentAuthRemediationActivity, result)
                    }

                    challengeFlowAbortedEvent.observe(this@SessionHasRecentAuthRemediationActivity) {
                        cancelRemediation()
                    }
                }
            }
        }
    }

    /**
     * Handles back presses by dismissing the keyboard and forwarding the back event to the current fragment.
     */
    private fun handleBackEvent() {
        dismissKeyboard()
        // The callback always consumes the back event, so the activity is not finished by default.
        // If the top fragment is not a BaseAuthorizationClientActivityFragment, back does nothing.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        (currentFragment as? BaseAuthorizationClientActivityFragment)?.backButtonClicked(null)
    }

    override fun dismissKeyboard() {
        // Skipped when no view has focus, since there is then no window token to hide the keyboard
        // from.
        currentFocus?.let {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Instantiates and pushes a new fragment with or without FIDO Auth depending upon availability of device biometrics and
     * whether or not FIDO auth has been previously attempted.
     *
     * @param hasFidoAuthBeenAttempted - Whether or not the Fido Auth Flow has already been attempted
     */
    suspend fun createAndAddFragment(hasFidoAuthBeenAttempted: Boolean) {
        // Biometric takes precedence when both biometric and screen locking are enabled.
        val fidoAuthenticatorType = when {
            identityClient.authorizationClient.isBiometricLockingEnabledInternal  -> FidoAuthenticatorType.BIOMETRIC
            identityClient.authorizationClient.isScreenLockingEnabledInternal -> FidoAuthenticatorType.SCREEN_LOCK
            else -> null
        }

        // FIDO is offered at most once; once attempted, or when no device lock is enabled, the
        // flow falls back to the challenge options list.
        val newFragment = if (fidoAuthenticatorType != null && !hasFidoAuthBeenAttempted) {
            createFidoAuthFragment(fidoAuthenticatorType)
        } else {
            val digitalIdentity =
                withContext(Dispatchers.IO) {
                    identityClient.profileFeature.retrieveDigitalIdentity()
                }

            val challengeOptions =
                mapEdgesToChallengeOptions(digitalIdentity.identityDigitalIdentity.credentials.edges)
            createChallengeOptionsListFragment(challengeOptions)
        }

        pushFragmentOntoStack(newFragment, shouldAddToBackStack = false, allowStateLoss = false)
    }

    /**
     * Creates a new instance of the challenge options list fragment with the passed challenge options list
     *
     * @param challengeOptions - The list of challenge options to display
     * @return - A new instance of the challenge options list fragment
     */
    private fun createChallengeOptionsListFragment(challengeOptions: List<ChallengeOption>): Fragment {
        return ChallengeOptionsListFragment.newInstance(
            ChallengeOptionsListFragment.Config(
                challengeOptions,
                null,
                false,
                true,
                null,
            ),
        )
    }

    /**
     * Creates a new instance of the FIDO Auth Fragment to initiate a FIDO Auth flow
     *
     * @param fidoAuthenticatorType - Whether to use biometrics or screen lock security
     *
     * @return - A new instance of the FIDO Auth Fragment
     */
    private fun createFidoAuthFragment(fidoAuthenticatorType: FidoAuthenticatorType): Fragment {
        return FidoAuthFragment.newInstance(
            authenticatorType = fidoAuthenticatorType,
            metricsScreenId = MetricsScreenId.SESSION_HAS_RECENT_AUTH_REMEDIATION,
            hideProgressDialog = true,
        )
    }
}
