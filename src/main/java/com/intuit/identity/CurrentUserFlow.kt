package com.intuit.identity

import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The signed-in user as an [IdentityUser], or null, each time the stored user or the
 * authorization state changes.
 */
internal class CurrentUserFlow(
    private val currentUserFlow: Flow<IdentityClient.UserChangeKey?>,
    private val identityClient: IdentityClient,
) : Flow<IdentityUser?> {
    override suspend fun collect(collector: FlowCollector<IdentityUser?>) {
        currentUserFlow.collect(IdentityClientUserFlowCollector(collector, identityClient))
    }
}

/**
 * Combines the stored user with the authorization state: a user exists only while signed in (or
 * locked, which counts as signed in) with a username and pseudonym stored.
 */
internal fun CurrentUserCombiner(): suspend (SecureDataTransaction, IdentityAuthorizationState) -> IdentityClient.UserChangeKey? =
    { storedData, authorizationState ->
        val userIdPseudonym = storedData.userIdPseudonym
        val username = storedData.username
        if (authorizationState == IdentityAuthorizationState.SignedIn && userIdPseudonym != null && username != null) {
            IdentityClient.UserChangeKey(userIdPseudonym, username, authorizationState)
        } else {
            null
        }
    }
