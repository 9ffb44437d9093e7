package com.intuit.spc.authorization.handshake.internal

/**
 * The signed-in user's id pseudonym, as stored by the client.
 */
object UserIdPseudonym {
    fun getInternalUserIdPseudonym(authClient: AuthorizationClientInternal): String? =
        authClient.secureDataInternal.userIdPseudonym
}

fun AuthorizationClientInternal.getInternalUserIdPseudonym(): String? =
    UserIdPseudonym.getInternalUserIdPseudonym(this)
