package com.intuit.spc.authorization.handshake.internal.exception

import com.intuit.identity.IntuitIdentityException

/**
 * A call was made on a thread it must not run on (a blocking call on the main thread).
 */
class InvalidThreadException(message: String) : IntuitIdentityException(message = message)
