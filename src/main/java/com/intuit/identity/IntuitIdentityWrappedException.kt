package com.intuit.identity

/**
 * Public exception wrapping a failure from inside the SDK.
 */
open class IntuitIdentityWrappedException(
    val exception: Throwable? = null,
    msg: String? = exception?.message
) : IntuitIdentityException(message = msg) {

    override val cause: Throwable?
        get() = exception
}
