package com.intuit.identity

/**
 * Whether [IdentityClient.handleIntent] consumed an intent as a sign-in payload.
 */
enum class HandleIntentResult {
    Handled,
    NotHandled
}
