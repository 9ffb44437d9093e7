/*
 * Signals a failed authorization-service call, passing status code, message and cause to
 * NetworkCommunicationException.
 */
package com.intuit.authz.http

import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

internal class AuthZServiceException(
        statusCode: Int,
        message: String?,
        cause: Throwable? = null
) : NetworkCommunicationException(statusCode, message, cause)
