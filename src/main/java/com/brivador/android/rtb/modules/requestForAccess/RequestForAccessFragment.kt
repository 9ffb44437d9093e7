/*
 * Base class for the request-for-access step screens that keeps each screen in line with the
 * stored flow state. On creation it compares the state held by RequestForAccessService with the
 * subclass's step. If they differ, and the code-expired preference is not set, it lets
 * RequestForAccessNavigationManager start the screen for the stored state. It also runs sign-up,
 * which on success advances the state before opening the legal-name screen.
 */
package com.brivador.android.rtb.modules.requestForAccess

import android.os.Bundle
import com.intuit.identity.SignInUpExperience
import com.intuit.identity.SignInUpResult
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeExpiredFragment
import com.brivador.android.rtb.modules.requestForAccess.legalName.LegalNameFragment
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class RequestForAccessFragment: BrivaDorFragment(), AnalyticsTracking {
    protected abstract val step: RequestForAccessState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        refreshState()
    }

    fun refreshState() {
        // While the code-expired flag is set, no redirect happens and the current screen stays,
        // whatever the stored state.
        if (Prefs.rfaCodeExpired) {
            return
        }

        val appState = RequestForAccessService.getRequestForAccessState()
        // When layout is null, no navigation is attempted.
        layout?.let { nonNullLayout ->
            if (appState != step) {
                TLog.debug("Navigating to RFA step: ${appState.name}")
                RequestForAccessNavigationManager.navigateToCurrentStep(appState, nonNullLayout)
            }
        }
    }

    fun showExpiredCodeFragment() {
        // Goes through the activity rather than layout; nothing happens if the activity is not a
        // LoginNavigationController.
        val loginNavController = (activity as? LoginNavigationController)
        loginNavController?.startFragment(CodeExpiredFragment::class.java)
    }

    fun attemptRfaSignIn() {
        // Runs in a new Main-dispatcher scope rather than the fragment's lifecycleScope, so the
        // fragment's lifecycle does not cancel it.
        CoroutineScope(Dispatchers.Main).launch {
            val signInUpResult: SignInUpResult = AuthClient.presentSignInUp(
                SignInUpExperience.SignUp
            )

            // Any result other than Success leaves both the stored state and the screen unchanged.
            when (signInUpResult) {
                is SignInUpResult.Success -> {
                    TLog.info("RFA sign in finished -> Proceeding to Legal name")
                    RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_1_SIGNED_UP)
                    layout.startFragment(LegalNameFragment::class.java)
                }
                else -> {}
            }
        }
    }
}
