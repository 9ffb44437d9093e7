package com.intuit.identity

/**
 * Receives the sign-in-from-web events of [AuthorizationClient].
 */
interface SignInFromWebDelegate {
    fun signInFromWebRequested(signOutFirst: Boolean)
    fun signInFromWebCancelled()
}

/**
 * Passes the sign-in-from-web events on to the app's [IdentityClient.IdentityClientDelegate].
 */
internal class DelegateAdapter(
    private val delegate: IdentityClient.IdentityClientDelegate
) : SignInFromWebDelegate {
    override fun signInFromWebRequested(signOutFirst: Boolean) = delegate.signInFromWebRequested(signOutFirst)

    override fun signInFromWebCancelled() = delegate.signInFromWebCancelled()
}
