package com.intuit.identity

import com.intuit.identity.feature.federation.http.IdentityProviderAuthenticationSession
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.requests.storeAccessAndRefreshTokens

/**
 * Factory function named like the type. It creates a new client from the configuration through
 * IdentityLibrary.
 */
@Throws(IllegalStateException::class, IntuitIdentityWrappedException::class)
internal fun IdentityClient(
    configuration: IdentityConfiguration,
): IdentityClient = IdentityLibrary.createIdentityClient(
    configuration = configuration,
)

/**
 * Reads the client from the dependencies registered for this app token. It is declared to throw
 * IllegalStateException.
 */
@Throws(IllegalStateException::class)
internal fun getIdentityClient(
    appToken: AppToken,
) = IdentityLibrary.getAppTokenDependencies(appTokenInternal = appToken).identityClient

// A restricted access token only stores the tokens; otherwise the user info is saved and the authorization state refreshed.
internal fun IdentityClient.handleAuthenticationTokenSession(
    isAccessTokenRestricted: Boolean,
    authenticationSession: IdentityProviderAuthenticationSession,
    initiationContext: InitiationContext,
) {
    // With no token response, nothing is stored and the authorization state is not refreshed.
    authenticationSession.tokenResponse?.let { tokenResponse ->
        if (isAccessTokenRestricted) {
            storeAccessAndRefreshTokens(authorizationClient.httpClientInternal, tokenResponse)
        } else {
            // With no username, user info is skipped but the state is still refreshed. Only a User
            // initiation context gives a Normal session.
            authenticationSession.username?.let { username ->
                saveUserInfo(
                    client = authorizationClient.httpClientInternal,
                    authorizationClient = authorizationClient,
                    username = username,
                    userIdPseudonym = authenticationSession.userIdPseudonym,
                    tokenResponse = tokenResponse,
                    sessionState = if (initiationContext is InitiationContext.User) SessionState.Normal else SessionState.NonUserInteractive,
                )
            }
            authorizationClient.updateAuthorizationStateFlow()
        }
    }
}
