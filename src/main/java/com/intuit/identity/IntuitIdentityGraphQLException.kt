package com.intuit.identity

import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException

/**
 * A GraphQL answer the SDK maps to an identity server error type.
 */
class IntuitIdentityGraphQLException(
    val errorType: IdentityServerException.IdentityServerErrorType,
    message: String? = errorType.name
) : IntuitIdentityException(identityErrorType = errorType, message = message)
