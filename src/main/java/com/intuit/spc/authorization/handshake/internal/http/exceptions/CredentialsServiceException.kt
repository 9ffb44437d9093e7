/*
 * Marks a network communication failure that comes from the credentials service, keeping its HTTP
 * status code.
 */
package com.intuit.spc.authorization.handshake.internal.http.exceptions

import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

internal class CredentialsServiceException(statusCode: Int, message: String?, cause: Throwable? = null) : NetworkCommunicationException(statusCode, message, cause)
