/*
 * Lists the outcomes a step-up check can report, and Failure carries the exception that caused it.
 */
package com.intuit.iip.stepup

internal sealed interface StartStepUpResult {
    object StepUpRequired : StartStepUpResult
    object Success : StartStepUpResult
    object Canceled : StartStepUpResult
    data class Failure(val exception: Exception) : StartStepUpResult
}
