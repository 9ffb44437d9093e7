package com.intuit.identity.stepup

/**
 * Told the outcome of a step-up collected by [collectStepUpEvents]: true when it succeeded, false
 * when it was canceled.
 */
internal interface StepUpResultReceiver {
    fun onResult(receiver: StepUpResultReceiver, didComplete: Boolean)
}
