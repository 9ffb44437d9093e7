package com.intuit.identity.listeners

/**
 * Told when an authorization check has finished: with null when it succeeded, else with the
 * exception that ended it.
 */
interface CheckAuthorizationCompletionHandler {
    fun checkAuthorizationCompleted(exception: Exception?)
}
