package com.intuit.identity.listeners

/**
 * Told when a sign-out has finished: with null when it succeeded, else with the error that ended it.
 */
interface SignOutCompletionHandler {
    fun onSignOutCompleted(requestError: Throwable?)
}
