package com.intuit.spc.authorization.handshake.internal

/**
 * The authorization client's state read from its store: no usable refresh token (signed out), an
 * application lock whose time has run out, an access token that has to be refreshed first, or
 * signed in.
 */
enum class InternalAuthorizationState {
    SIGNED_OUT,
    APPLICATION_LOCKED,
    REFRESH_ACCESS_TOKEN_REQUIRED,
    SIGNED_IN,
}
