/*
 * Immutable sign-in options; the defaults allow sign-up but leave web-to-app and app-to-app
 * sign-in off.
 */
package com.intuit.identity

data class SignInConfiguration(
    val flow: Flow = Flow.Default,
    val allowSignUp: Boolean = true,
    val allowWebToAppSignIn: Boolean = false,
    val allowAppToAppSignIn: Boolean = false,
) {
    enum class Flow {
        Default,
    }
}
