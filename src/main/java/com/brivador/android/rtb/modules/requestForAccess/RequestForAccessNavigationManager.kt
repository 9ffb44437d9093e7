/*
 * Maps a request-for-access state to the screen that should show it and starts that screen on the
 * given navigation controller. A signed-out user is always sent to the landing screen, and their
 * stored progress is reset first.
 */
package com.brivador.android.rtb.modules.requestForAccess

import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.landing.LandingFragment
import com.brivador.android.rtb.modules.requestForAccess.enterCode.EnterCodeFragment
import com.brivador.android.rtb.modules.requestForAccess.legalName.LegalNameFragment
import com.brivador.android.utils.TLog

object RequestForAccessNavigationManager {
    fun navigateToCurrentStep(step: RequestForAccessState, layout: TSMNavigationController) {
        var startClass: Class<*>?
        if(!AuthClient.isUserSignedIn()) {
            RequestForAccessService.resetRequestForAccessState(false)
            // Go to the landing page if the user is not signed in. If they have made a partial RFA, reset the state.
            startClass = LandingFragment::class.java
        } else {
            // This when has no else branch, so a new RequestForAccessState value needs its own
            // case here for the code to compile.
            startClass = when (step) {
                RequestForAccessState.STEP_0_NOT_STARTED -> LandingFragment::class.java
                RequestForAccessState.STEP_1_SIGNED_UP -> LegalNameFragment::class.java
                RequestForAccessState.STEP_2_ENTER_CODE -> EnterCodeFragment::class.java
                RequestForAccessState.STEP_3_AWAITING_GRANT -> RFAWaitingFragment::class.java
            }
        }
        TLog.info("Navigating to fragment: ${startClass?.canonicalName}")
        layout.startFragment(startClass)
    }
}
