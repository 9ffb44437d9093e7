/*
 * Records whether the step-up fragment has already added its initial challenge.
 */
package com.intuit.spc.authorization.ui.stepup

import androidx.lifecycle.ViewModel

internal class StepUpChallengeOrchestratorModel : ViewModel() {
    var didStartInitialChallenge = false
}
