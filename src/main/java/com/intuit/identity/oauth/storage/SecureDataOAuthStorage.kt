package com.intuit.identity.oauth.storage

import com.intuit.spc.authorization.handshake.internal.security.SecureData
import java.util.Date
import kotlinx.datetime.Instant

/**
 * [OAuthStorage] in the SDK's encrypted store: the client id and secret and the client
 * credentials access token with its validity dates.
 */
class SecureDataOAuthStorage(
    private val secureData: SecureData,
) : OAuthStorage {
    override suspend fun readClientIdAndSecret(): ClientIdAndSecret? = secureData.transactionBlocking {
        val clientId = it.clientId
        val clientSecret = it.clientSecret
        if (clientId != null && clientSecret != null) ClientIdAndSecret(clientId, clientSecret) else null
    }

    override suspend fun writeClientIdAndSecret(clientIdAndSecret: ClientIdAndSecret) {
        secureData.transactionBlocking {
            it.clientId = clientIdAndSecret.clientId
            it.clientSecret = clientIdAndSecret.clientSecret
        }
    }

    override suspend fun readClientCredentialsAccessToken(): OAuthToken? = secureData.transactionBlocking {
        val token = it.clientCredentialsAccessToken
        val start = it.clientCredentialsAccessTokenValidStartDateTime
        val end = it.clientCredentialsAccessTokenValidEndDateTime
        if (token != null && start != null && end != null) {
            OAuthToken(token, Instant.fromEpochMilliseconds(start.time), Instant.fromEpochMilliseconds(end.time))
        } else {
            null
        }
    }

    override suspend fun writeClientCredentialsAccessToken(token: OAuthToken) {
        secureData.transactionBlocking {
            it.clientCredentialsAccessToken = token.token
            it.clientCredentialsAccessTokenValidStartDateTime = Date(token.validStartTime.toEpochMilliseconds())
            it.clientCredentialsAccessTokenValidEndDateTime = Date(token.validEndTime.toEpochMilliseconds())
        }
    }

    override suspend fun deleteClientCredentialsAccessToken() {
        secureData.transactionBlocking {
            it.clientCredentialsAccessToken = null
            it.clientCredentialsAccessTokenValidStartDateTime = null
            it.clientCredentialsAccessTokenValidEndDateTime = null
        }
    }
}
