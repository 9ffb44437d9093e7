package com.intuit.identity.fido

/**
 * An exception that occurs when a user declines a request to use their biometric credentials.
 */
object FidoCanceledException : Exception()
