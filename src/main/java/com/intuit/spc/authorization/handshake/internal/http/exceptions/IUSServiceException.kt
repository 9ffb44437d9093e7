/*
 * Carries an identity server error type along with the HTTP status code, and can be rethrown with
 * a new message.
 */
package com.intuit.spc.authorization.handshake.internal.http.exceptions

import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

internal class IUSServiceException(val errorType: IdentityServerException.IdentityServerErrorType, statusCode: Int, message: String?, cause: Throwable? = null) : NetworkCommunicationException(statusCode, message, cause) {
    @Throws(IUSServiceException::class)
    fun rethrowWithMessage(message: String?): Nothing {
        // Keeps the error type and status code, replaces only the message, and chains this
        // exception as the cause. Its Nothing return type tells callers that control never comes
        // back.
        throw IUSServiceException(errorType, httpStatusCode, message, cause = this)
    }
}
