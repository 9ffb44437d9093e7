/*
 * Models a progress dialog as hidden, loading, succeeded or failed, each visible state carrying
 * its own message.
 */
package com.intuit.qbdsandroid.compose

sealed class ProgressDialogState {
    object Hidden : ProgressDialogState()
    data class Loading(val loadingMessage: String) : ProgressDialogState()
    /**
     * Without an explicit duration, success dismisses after 2000 ms.
     */
    data class Success(val successMessage: String, val dismissAfterDurationMilli: Long = 2000) : ProgressDialogState()
    data class Failure(val failureMessage: String, val cta: String) : ProgressDialogState()
}
