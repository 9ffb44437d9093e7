package com.intuit.identity.fido

/**
 * The result of a FIDO engine operation.
 */
sealed class FidoResult {
    /**
     * The operation was successful.
     */
    data class Success(val isPlatformAuthenticator: Boolean?) : FidoResult()

    /**
     * The operation was canceled.
     */
    object Cancel : FidoResult()

    /**
     * The operation failed.
     */
    data class Failure(val exception: Exception) : FidoResult()
}
