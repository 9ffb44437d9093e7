/*
 * Supplies an OAuth client id and secret, and a client-credentials access token, caching both in
 * storage. On first need it activates the client with the app token and client context and stores
 * the returned pair for later calls. Access tokens are read from storage and requested again once
 * they fall outside their validity window. Separate mutexes serialize activation and token
 * refresh, and a token refresh takes the activation lock while holding the token lock.
 */
package com.intuit.identity.oauth

import com.intuit.identity.AppToken
import com.intuit.identity.oauth.http.OAuthService
import com.intuit.identity.oauth.storage.ClientIdAndSecret
import com.intuit.identity.oauth.storage.OAuthStorage
import com.intuit.identity.oauth.storage.OAuthToken
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class OAuthClient(
  private val oAuthService: OAuthService,
  private val oAuthStorage: OAuthStorage,
  private val clientContext: ClientContext,
  private val appToken: AppToken,
  private val clock: Clock = Clock.System,
) {

  private val activationMutex: Mutex = Mutex()
  private val clientCredentialsMutex: Mutex = Mutex()

  /**
   * A stored token is reused only while isValid holds; otherwise a new one is requested and
   * written back before its string is returned, so concurrent callers wait rather than each
   * requesting.
   */
  suspend fun getClientCredentialsAccessToken(): String = clientCredentialsMutex.withLock {
    oAuthStorage.readClientCredentialsAccessToken()
      ?.let { if (isValid(it,clock)) it else null }
      ?: requestClientCredentialsAccessToken().also {
        oAuthStorage.writeClientCredentialsAccessToken(it)
      }
  }.token

  suspend fun getBasicAuthorizationHeader(): String =
    getClientIdAndSecret().let { credentials ->
      HttpClient.getClientBasicAuthorizationHeaderValue(
        credentials.clientId, credentials.clientSecret
      )
    }

  @OptIn(ExperimentalTime::class)
  private suspend fun requestClientCredentialsAccessToken() =
    getClientIdAndSecret().let { credentials ->
      oAuthService.requestClientCredentialsAccessToken(
        clientId = credentials.clientId,
        clientSecret = credentials.clientSecret
      )
    }.let {
      // The window starts at local receipt time; for example, expiresIn of 3600 seconds ends it
      // one hour later.
      val validStartTime = clock.now()
      val validEndTime = validStartTime.plus(it.expiresIn)
      OAuthToken(
        token = it.accessToken,
        validStartTime = validStartTime,
        validEndTime = validEndTime,
      )
    }

  suspend fun getClientIdAndSecret(): ClientIdAndSecret = activationMutex.withLock {
    // Activation runs only when storage holds no pair; if activateClient throws, nothing is
    // written.
    oAuthStorage.readClientIdAndSecret() ?: run {
      oAuthService.activateClient(
        appToken = appToken.value,
        clientContext = clientContext.value,
      ).let {
        ClientIdAndSecret(
          clientId = it.clientId,
          clientSecret = it.clientSecret,
        )
      }.also {
        oAuthStorage.writeClientIdAndSecret(it)
      }
    }
  }

  suspend fun deleteClientCredentialsAccessToken() {
    // Holding the token lock keeps a deletion from interleaving with a refresh and its write.
    clientCredentialsMutex.withLock {
      oAuthStorage.deleteClientCredentialsAccessToken()
    }
  }

  companion object {
    // A token counts as expired 30 seconds before its actual end time.
    @OptIn(ExperimentalTime::class)
    private fun isValid(
      oauthToken: OAuthToken,
      clock: Clock,
    ): Boolean {
      val tokenStartTime: Instant = oauthToken.validStartTime
      val tokenEndTime: Instant = oauthToken.validEndTime
      val tokenEndTimeWithTimeBuffer = tokenEndTime.minus(30.seconds)
      val currentTime: Instant = clock.now()
      // For an end of 12:00:00, the token is valid through 11:59:30, and a lifetime under 30
      // seconds is never valid.
      return currentTime in tokenStartTime..tokenEndTimeWithTimeBuffer
    }
  }

}
