package com.intuit.identity.fido

/**
 * An exception containing FIDO2 result.
 */
class FidoResultException(
    val resultType: FidoResultType,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
