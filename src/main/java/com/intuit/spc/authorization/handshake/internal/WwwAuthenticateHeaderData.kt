/*
 * Holds a mutable list of WwwAuthenticateChallenge values, compared by content as a data class.
 */
package com.intuit.spc.authorization.handshake.internal

internal data class WwwAuthenticateHeaderData(val challenges: MutableList<WwwAuthenticateChallenge>)
