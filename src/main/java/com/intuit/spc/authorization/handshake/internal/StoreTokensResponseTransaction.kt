/*
 * Writes a token-endpoint response into a secure-data transaction: the access token, its
 * restriction flag and a UTC validity window that starts when the transaction runs. A non-empty
 * refresh token is stored with its own window. It also stores the pseudonym read from the ID
 * token. The pseudonym is also put into the shared reference, so the caller can read it once the
 * transaction has run.
 */
package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.Logger
import com.intuit.iip.common.util.getPseudonymIdFromToken
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref

internal class StoreTokensResponseTransaction(
    private val isTokenRestricted: Boolean,
    private val response: AuthorizationService.AccessAndRefreshTokenResponse,
    private val pseudonymId: Ref.ObjectRef<String>
): (SecureDataTransaction) -> Unit
{
    override fun invoke(transaction: SecureDataTransaction) {
        transaction.isAccessTokenRestricted = isTokenRestricted
        transaction.accessToken = response.accessToken
        val accessTokenExpiresInSeconds = response.expiresIn
        val receivedAt = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
        transaction.accessTokenValidStartDateTime = receivedAt.time
        // For example, expiresIn 3600 sets the end one hour after the start. Cloning keeps
        // receivedAt unchanged for the refresh window.
        transaction.accessTokenValidEndDateTime =
            (receivedAt.clone() as Calendar).also { it.add(Calendar.SECOND, accessTokenExpiresInSeconds.toInt()) }.time
        response.refreshToken?.takeUnless { it.isEmpty() }?.let {
            // A missing refresh lifetime defaults to 0, so the window ends at its start time.
            val refreshTokenExpiresInSeconds = response.refreshTokenExpiresIn ?: 0L
            transaction.refreshToken = response.refreshToken
            transaction.refreshTokenValidStartDateTime = receivedAt.time
            transaction.refreshTokenValidEndDateTime =
                (receivedAt.clone() as Calendar).also { it.add(Calendar.SECOND, refreshTokenExpiresInSeconds.toInt()) }.time
        }
        response.idToken.takeUnless { it.isNullOrEmpty() }?.let {
            try {
                pseudonymId.element = getPseudonymIdFromToken(it)
                transaction.userIdPseudonym = pseudonymId.element
            } catch (exception: IntuitIdentityWrappedException) {
                Logger.getInstance().log(exception)
            }
        }
    }
}
