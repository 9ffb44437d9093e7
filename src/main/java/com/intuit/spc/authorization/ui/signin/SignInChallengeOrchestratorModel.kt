package com.intuit.spc.authorization.ui.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenAccessDenied
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenDigitalIdentityLocked
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenExpiredVerifierToken
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenNothingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenSomethingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenUnauthorizedAccountAccess
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import com.intuit.spc.authorization.ui.async.AsyncResult
import kotlinx.coroutines.launch

/**
 * Holds the outcome of exchanging a verifier token for a session, posted once to observers through
 * a LiveEvent.
 */
internal class SignInChallengeOrchestratorModel : ViewModel() {

    /**
     * Kept in the ViewModel so it outlives configuration changes of the host screen; nothing in
     * this class reads or sets it.
     */
    var didStartInitialChallenge = false
    val signInWithVerifierTokenResult = LiveEvent<AsyncResult<AuthResult>>()

    /**
     * Runs in viewModelScope, so the call is cancelled if the model is cleared. Success, challenge
     * and access-denied outcomes are posted; the other outcomes throw instead.
     */
    internal fun signInWithVerifierToken(identityClient: IdentityClient, verifierToken: String) {
        viewModelScope.launch {
            val result = identityClient.signInWithVerifierToken(
                verifierToken,
                false
            )

            // Clear the verifier token so it isn't used again
            identityClient.verifierToken = null

            // The token was already cleared above, so every branch below, including the throwing
            // ones, leaves no token behind to reuse.
            when (result) {
                is SignInWithVerifierTokenNothingElseRequired -> {
                    val oAuth2Session = result.oauth2Session
                    // User info and realm ids are stored before Passed is posted, so observers
                    // reacting to it find them already saved.
                    identityClient.authorizationClient.httpClientInternal.saveUserInfo(
                        identityClient.authorizationClient,
                        oAuth2Session.digitalIdentity.username,
                        oAuth2Session.digitalIdentity.pseudonymId,
                        oAuth2Session
                    )
                    // Realm ids are stored under the configured asset alias.
                    identityClient.authorizationClient.secureDataInternal.saveRealmIds(oAuth2Session.principalAccounts, identityClient.configuration.assetAlias.value)

                    signInWithVerifierTokenResult.value = AsyncResult.Success(
                        AuthResult.Passed(
                            UserIdentifierInfo(
                                username = oAuth2Session.digitalIdentity.username,
                                pseudonymId = oAuth2Session.digitalIdentity.pseudonymId,
                                isUsernameMachineGenerated = oAuth2Session.digitalIdentity.usernameMachineGenerated
                            )
                        )
                    )
                }
                is SignInWithVerifierTokenSomethingElseRequired -> {
                    // The intermediate session may be null; then no realm ids or user info are
                    // stored, and the posted userInfo is null.
                    if (result.intermediateOAuth2Session != null) {
                        identityClient.authorizationClient.secureDataInternal.saveRealmIds(result.intermediateOAuth2Session.principalAccounts,
                            identityClient.configuration.assetAlias.value
                        )
                    }

                    // The token type is always "bearer". Refresh fields stay null when the session
                    // has no refresh token, and the last two positional arguments are always null.
                    val accessAndRefreshTokenResponse = result.intermediateOAuth2Session?.run {
                        AuthorizationService.AccessAndRefreshTokenResponse(
                            accessToken = accessToken.token,
                            tokenType = "bearer",
                            expiresInSeconds = accessToken.expiresInSeconds,
                            refreshToken = refreshToken?.token,
                            refreshTokenExpiresInSeconds = refreshToken?.expiresInSeconds,
                            null,
                            null
                        )
                    }

                    // Both lets must pass. The token response is built from the same session, so
                    // it is non-null whenever the session is, and only a missing digital identity
                    // skips the save.
                    result.intermediateOAuth2Session?.digitalIdentity?.let {
                        accessAndRefreshTokenResponse?.let { armr ->
                            identityClient.authorizationClient.httpClientInternal.saveUserInfo(
                                identityClient.authorizationClient,
                                it.username,
                                it.pseudonymId,
                                armr
                            )
                        }
                    }

                    // Map the available options to challenge options so callers can perform challenges for
                    // the user.
                    val challengeOptions = mapSignInOptionsToChallengeOptions(
                        result.options,
                        result.automaticOptionSelection
                    )
                    // Challenge options are posted even without a session; userInfo is then null.
                    val challengeRequired = AuthResult.ChallengeRequired(
                        challengeOptions = challengeOptions,
                        userInfo = result.intermediateOAuth2Session?.digitalIdentity?.run {
                            UserIdentifierInfo(
                                this.username,
                                this.pseudonymId,
                                this.usernameMachineGenerated
                            )
                        }
                    )
                    signInWithVerifierTokenResult.value = AsyncResult.Success(challengeRequired)
                }
                is SignInWithVerifierTokenAccessDenied -> {
                    // Access denied is reported as a posted error rather than thrown, carrying the
                    // server code as the reason.
                    signInWithVerifierTokenResult.value = AsyncResult.Error(
                        AccessDeniedException(
                            context = identityClient.context,
                            reason = result.code
                        )
                    )
                }
                is SignInWithVerifierTokenDigitalIdentityLocked -> {
                    // Thrown rather than posted, so observers of signInWithVerifierTokenResult
                    // receive nothing for this outcome; the exception leaves the launched
                    // coroutine.
                    throw DigitalIdentityLockedException(
                        lockedUntil = result.lockedUntil,
                        context = identityClient.context
                    )
                }
                is SignInWithVerifierTokenUnauthorizedAccountAccess -> {
                    // Delete any previous realm data before failing.
                    identityClient.authorizationClient.httpClientInternal.authProvider.deleteRealmData()

                    // Realm data is deleted first because the throw ends the coroutine.
                    throw IntuitIdentityException(
                        message = identityClient.context.getString(
                            com.intuit.spc.authorization.R.string.intuit_identity_unauthorized_account_access
                        )
                    )
                }
                is SignInWithVerifierTokenExpiredVerifierToken -> {
                    // The token was already cleared, so a new verifier token is needed before
                    // retrying.
                    throw IntuitIdentityException(
                        message = identityClient.context.getString(
                            R.string.intuit_identity_verifier_token_expired
                        )
                    )
                }
            }
        }
    }
}
