package com.intuit.identity.error

/**
 * Maps an exception raised by a network call to the exception callers see.
 */
interface ErrorHandler {
    fun handleError(exception: Exception): Exception
}
