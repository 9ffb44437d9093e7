package com.intuit.coreui.compose

/**
 * Models of various states to be rendered by a [QbdsProgressDialog].
 */
sealed class ProgressDialogState {
    object Hidden : ProgressDialogState()

    data class Loading(val loadingMessage: String): ProgressDialogState()

    /**
     * Dismiss delay in milliseconds. The default of 2000 keeps the success message up for two
     * seconds.
     */
    data class Success(
        val successMessage: String,
        val dismissAfterDurationMilli: Long = 2000,
    ): ProgressDialogState()

    data class Failure(
        val failureMessage: String,
        val cta: String
    ): ProgressDialogState()
}
