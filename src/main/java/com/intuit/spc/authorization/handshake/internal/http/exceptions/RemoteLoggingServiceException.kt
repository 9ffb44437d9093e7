/*
 * Marks a network communication failure from the remote logging service, keeping its HTTP status
 * code.
 */
package com.intuit.spc.authorization.handshake.internal.http.exceptions

import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

internal class RemoteLoggingServiceException(statusCode: Int, message: String?, cause: Throwable? = null) : NetworkCommunicationException(statusCode, message, cause)
