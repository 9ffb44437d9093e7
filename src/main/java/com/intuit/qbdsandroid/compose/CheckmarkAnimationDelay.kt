package com.intuit.qbdsandroid.compose

import kotlinx.coroutines.delay

/**
 * Waits for the checkmark animation to run, then notifies that it has completed
 */
private suspend fun checkmarkAnimationDelay(onCheckmarkAnimationComplete: () -> Unit) {
    // If the coroutine is cancelled during this wait, the callback never runs.
    delay(2000L)
    onCheckmarkAnimationComplete()
}
