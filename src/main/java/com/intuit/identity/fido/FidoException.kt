package com.intuit.identity.fido

/**
 * A general or unknown FIDO exception.
 */
class FidoException(message: String, cause: Throwable? = null) : Exception(message, cause)
