/*
 * Outcome of a provider sign-in or sign-up: a signed-in user, a cancellation, or a need for web
 * UI.
 */
package com.intuit.identity

sealed interface IdentityProviderSignInUpResult {

    data class Success(
        val user: IdentityUser,
    ) : IdentityProviderSignInUpResult

    /**
     * Both fields are nullable, so a cancellation may carry neither a route nor options.
     */
    data class Canceled(
        val optionRoute: OptionRoute?,
        val options: List<IdentityProviderOption>?,
    ) : IdentityProviderSignInUpResult

    object RequireWebUI : IdentityProviderSignInUpResult
}
