package com.intuit.spc.authorization.handshake.internal.transactions

/**
 * Error fields of an authorization server response.
 */
interface ServerErrorResponse {
    val errorDescription: String?
    val errorReason: String?
    val errorReasonDetail: String?
}
