package com.intuit.spc.authorization.handshake.internal

/**
 * The challenge of the Bearer scheme; the parser builds it for "Bearer" in any letter case.
 */
internal class BearerChallenge : WwwAuthenticateChallenge("Bearer")
