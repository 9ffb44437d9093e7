package com.intuit.spc.authorization.handshake.internal.http.requests

/**
 * A consent the user is asked for.
 */
enum class ConsentType {
    INTUIT_BRANDING,
    MARKETING_PREFERENCES
}
