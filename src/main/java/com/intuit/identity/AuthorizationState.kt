package com.intuit.identity

/**
 * Whether a user is signed in on this device, as the authorization client sees it.
 */
enum class AuthorizationState {
    SIGNED_OUT,
    SIGNED_IN,
    APPLICATION_LOCKED,
}

/** A locked application still has its user signed in. */
internal fun AuthorizationState.toIdentityAuthorizationState(): IdentityAuthorizationState = when (this) {
    AuthorizationState.SIGNED_IN, AuthorizationState.APPLICATION_LOCKED -> IdentityAuthorizationState.SignedIn
    AuthorizationState.SIGNED_OUT -> IdentityAuthorizationState.SignedOut
}

@JvmName("identityAuthorizationStateOf")
internal fun toIdentityAuthorizationState(authorizationState: AuthorizationState): IdentityAuthorizationState =
    authorizationState.toIdentityAuthorizationState()
