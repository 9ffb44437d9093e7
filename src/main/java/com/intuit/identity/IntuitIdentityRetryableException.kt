package com.intuit.identity

/**
 * Wrapped exception for a failure that is retryable.
 */
class IntuitIdentityRetryableException : IntuitIdentityWrappedException()
