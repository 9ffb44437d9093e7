package com.intuit.spc.authorization.handshake.internal.security

/**
 * Failure reading, writing or deleting secure data.
 */
open class SecureDataException(message: String?, cause: Throwable? = null) : Exception(message, cause)
