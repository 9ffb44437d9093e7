package com.intuit.identity

/**
 * Represents the [SignInWithIdentityProviderResult.RequireUI] continuation includes how the options were offered by [IdentityFlowControl].
 */
enum class OptionRoute {
    /**
     * Options must be presented to the user in Intuit UI by invoking [IdentityFlowControl.signInWithIdentityProvider] inside the app after the the options have been sourced from the server.
     */
    Intuit,

    /**
     * Options were discovered from the identity provider already by [IdentityFlowControl] and must be used to sign in with the identity provider via [IdentityFlowControl.signInWithIdentityProvider].
     */
    IdentityProvider,

    /**
     * Options may come from either Intuit or the identity provider depending on which [IdentityProviderOption] was passed in to [IdentityFlowControl.signInWithIdentityProvider].
     */
    IntuitOrIdentityProvider,
}
