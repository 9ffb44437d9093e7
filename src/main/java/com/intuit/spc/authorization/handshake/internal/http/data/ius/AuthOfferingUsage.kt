package com.intuit.spc.authorization.handshake.internal.http.data.ius

/**
 * When the user last signed in to the offering, in milliseconds since the epoch, if known.
 */
data class AuthOfferingUsage(
    val lastSignInTimestamp: Long?
)
