/*
 * Writes a sign-in OAuth2 session into a secure-data transaction: the access token, its
 * restriction flag and a UTC validity window that starts when the transaction runs. A refresh
 * token and its window are added only when the session has a non-empty one. The pseudonym is not
 * touched.
 */
package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class StoreTokensTransaction(
    private val isTokenRestricted: Boolean,
    private val oauth2Session: SignInOAuth2Session
): (SecureDataTransaction) -> Unit {
    override fun invoke(transaction: SecureDataTransaction) {
        transaction.isAccessTokenRestricted = isTokenRestricted
        transaction.accessToken = oauth2Session.accessToken.token
        val accessTokenExpiresInSeconds = oauth2Session.accessToken.expiresInSeconds
        val receivedAt = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
        transaction.accessTokenValidStartDateTime = receivedAt.time
        transaction.accessTokenValidEndDateTime =
            (receivedAt.clone() as Calendar).also { it.add(Calendar.SECOND, accessTokenExpiresInSeconds.toInt()) }.time
        // An absent or empty refresh token leaves any refresh fields already in the transaction
        // unchanged. A missing lifetime gives a zero-length window, with both start and end at
        // receivedAt.
        oauth2Session.refreshToken?.token?.takeUnless { it.isEmpty() }?.let {
            val refreshTokenExpiresInSeconds = oauth2Session.refreshToken?.expiresInSeconds ?: 0L
            transaction.refreshToken = oauth2Session.refreshToken?.token
            transaction.refreshTokenValidStartDateTime = receivedAt.time
            transaction.refreshTokenValidEndDateTime =
                (receivedAt.clone() as Calendar).also { it.add(Calendar.SECOND, refreshTokenExpiresInSeconds.toInt()) }.time
        }
    }
}
