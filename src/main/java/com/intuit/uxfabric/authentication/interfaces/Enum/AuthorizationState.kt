package com.intuit.uxfabric.authentication.interfaces.Enum

/**
 * Represents the different authorization states for an authentication flow.
 * This enum defines the various states that determine whether a user is signed in,
 * has protected data available, or if the application is locked, among other states.
 *
 * These states are used in the context of an authentication manager to convey the
 * available authentication status of a user or application.
 *
 * Constants are used to represent authentication status rather than literals within the context.
 */
enum class AuthorizationState {

    /**
     * The authorization state is unknown.
     * This is the default state when the authentication status has not been determined.
     */
    UNKNOWN,

    /**
     * The protected data is unavailable.
     * This state is used when sensitive data cannot be accessed or retrieved.
     */
    PROTECTED_DATA_UNAVAILABLE,

    /**
     * The application is locked.
     * This state indicates that the app is in a locked state, which may prevent the user from accessing protected resources.
     */
    APPLICATION_LOCKED,

    /**
     * The user is signed out.
     * This state indicates that the user has logged out or is not signed in to the application.
     */
    SIGNED_OUT,

    /**
     * The user is signed in.
     * This state indicates that the user is authenticated and can access the application's features.
     */
    SIGNED_IN
}
