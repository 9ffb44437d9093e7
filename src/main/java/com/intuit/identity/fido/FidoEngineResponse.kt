package com.intuit.identity.fido

/**
 * Fido Engine response.
 */
sealed interface FidoEngineResponse<out T: FidoResponseMessage> {
    /**
     * Transaction succeeded.
     */
    data class Success<T: FidoResponseMessage>(val message: T, val isPlatformAuthenticator: Boolean) :
        FidoEngineResponse<T>

    /**
     * The user cancel the transaction.
     */
    object Cancel : FidoEngineResponse<Nothing>

    /**
     * An error occurred during the transaction.
     */
    data class Failure(
        val resultType: FidoResultType,
        val additionalData: String?,
    ) : FidoEngineResponse<Nothing>
}
