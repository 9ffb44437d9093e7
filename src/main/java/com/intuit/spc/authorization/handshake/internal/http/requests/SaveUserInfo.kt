/*
 * Saves a signed-in user's tokens and sign-in record on an HttpClient. Federation token responses
 * are checked for required fields and rebuilt as the internal AccessAndRefreshTokenResponse, then
 * passed on, so one validation path serves both the token-only store and the full save. The full
 * saves keep one order: clear a different user's data, store tokens, then block until the sign-in
 * info is recorded.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.feature.federation.http.FederationTokenResponse
import com.intuit.identity.feature.federation.http.okhttp.OkHttpFederationService
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService.AccessAndRefreshTokenResponse
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync
import kotlinx.coroutines.runBlocking

/**
 * Core overload, which the FederationTokenResponse overload delegates to; runBlocking holds the
 * calling thread until the sign-in record is written.
 */
internal fun HttpClient.saveUserInfo(
    authClient: AuthorizationClient,
    username: String,
    userIdPseudonym: String?,
    accessAndRefreshTokenResponse: AccessAndRefreshTokenResponse,
    sessionState: SessionState = SessionState.Normal
) {
    // A different user's data is deleted first, then the tokens are stored, then the sign-in info
    // is recorded. The tracked activity may be absent, so it is passed as a nullable Activity.
    authClient.deleteDataIfNewUser(username, userIdPseudonym, IdentityLibrary.activityTrackerHack.activityReference.get())
    // The second argument is false here, while the token-only federation store passes true.
    authProvider.storeAccessAndRefreshTokens(accessAndRefreshTokenResponse, false)
    // Awaited: callers read the signed-in user (username and pseudonym) as soon as this returns.
    runBlocking { authClient.secureDataInternal.addUserSignInInfoAsync(username, userIdPseudonym, null, null, null, sessionState).await() }
}

/**
 * Stores federation tokens only: no data is deleted and no sign-in info is recorded.
 */
@Throws(OkHttpFederationService.FederationServiceTypeError.MissingResponseValue::class)
internal fun HttpClient.storeAccessAndRefreshTokens(accessAndRefreshTokenResponse: FederationTokenResponse){
    val accessToken = accessAndRefreshTokenResponse.accessToken
    val tokenType = accessAndRefreshTokenResponse.tokenType
    val expiresIn = accessAndRefreshTokenResponse.expiresIn
    val refreshToken = accessAndRefreshTokenResponse.refreshToken
    val refreshTokenExpiresIn = accessAndRefreshTokenResponse.refreshTokenExpiresIn
    val idToken = accessAndRefreshTokenResponse.idToken

    // Only refreshToken and idToken may be null; for example, a response with a null refreshToken
    // is stored, while one with a null expiresIn throws and stores nothing.
    if (accessToken == null || tokenType == null || expiresIn == null || refreshTokenExpiresIn == null) {
        throw OkHttpFederationService.FederationServiceTypeError.MissingResponseValue( "AccessAndRefreshTokenResponse is not saved")
    } else {
        // Expiry values pass through toLong, so 3600 becomes 3600L; the trailing positional null
        // fills the seventh constructor parameter.
        val internalToken = AccessAndRefreshTokenResponse(
            accessToken = accessToken,
            tokenType = tokenType,
            expiresIn = expiresIn.toLong(),
            refreshToken = refreshToken,
            refreshTokenExpiresIn = refreshTokenExpiresIn.toLong(),
            idToken = idToken,
            null
        )
        authProvider.storeAccessAndRefreshTokens(internalToken, true)
    }
}

/**
 * Same required-field check as above, then hands off to the core overload, so deletion, storage
 * and the sign-in record happen only after validation succeeds.
 */
@Throws(OkHttpFederationService.FederationServiceTypeError.MissingResponseValue::class)
internal fun HttpClient.saveUserInfo(
    authClient: AuthorizationClient,
    username: String,
    userIdPseudonym: String?,
    accessAndRefreshTokenResponse: FederationTokenResponse,
    sessionState: SessionState = SessionState.Normal
) {
    val accessToken = accessAndRefreshTokenResponse.accessToken
    val tokenType = accessAndRefreshTokenResponse.tokenType
    val expiresIn = accessAndRefreshTokenResponse.expiresIn
    val refreshToken = accessAndRefreshTokenResponse.refreshToken
    val refreshTokenExpiresIn = accessAndRefreshTokenResponse.refreshTokenExpiresIn
    val idToken = accessAndRefreshTokenResponse.idToken

    if (accessToken == null || tokenType == null || expiresIn == null || refreshTokenExpiresIn == null) {
        // Same exception type as the token-only store, but a different message, which tells the
        // two failure paths apart.
        throw OkHttpFederationService.FederationServiceTypeError.MissingResponseValue("user is not saved")
    } else {
        val internalToken = AccessAndRefreshTokenResponse(
            accessToken = accessToken,
            tokenType = tokenType,
            expiresIn = expiresIn.toLong(),
            refreshToken = refreshToken,
            refreshTokenExpiresIn = refreshTokenExpiresIn.toLong(),
            idToken = idToken,
            null
        )
        // Named arguments and the positional null above must keep the constructor's parameter
        // order, or this call will not compile.
        saveUserInfo(authClient, username, userIdPseudonym, internalToken, sessionState)
    }
}

/**
 * Takes a SignInOAuth2Session as it is, with no field check of its own, unlike the
 * FederationTokenResponse overload.
 */
internal fun HttpClient.saveUserInfo(
    authClient: AuthorizationClient,
    username: String,
    userIdPseudonym: String?,
    oauth2Session: SignInOAuth2Session,
    sessionState: SessionState = SessionState.Normal) {

    // This session form stores tokens through authClient rather than authProvider, and the steps
    // follow the same order as the other overloads.
    authClient.deleteDataIfNewUser(username, userIdPseudonym, IdentityLibrary.activityTrackerHack.activityReference.get())
    // Passes false here, matching the core overload's token store.
    authClient.storeAccessAndRefreshTokensInternal(oauth2Session, false)
    // Awaited: callers read the signed-in user (username and pseudonym) as soon as this returns.
    runBlocking { authClient.secureDataInternal.addUserSignInInfoAsync(username, userIdPseudonym, null, null, null, sessionState).await() }
}
