/*
 * A ViewModel that starts sign-in and evaluate-auth calls on viewModelScope and publishes each
 * AuthResult, or its failure, on evaluateAuthEvent through launchForAsyncResult. Each launching
 * method stores its Job in evaluateAuthJob, replacing the one before, so cancelEvaluateAuth only
 * reaches the most recent launch. Results from the network and results built locally pass through
 * handleAuthResult, except the one from signInChallengeCompleted, and that method records whether
 * a passkey challenge was offered. The LiveData fields hold challenge outcomes for observers and
 * are not written by this class.
 */
package com.intuit.spc.authorization.ui.challenge.evaluateauth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.util.extensions.checkAuthorizationInternal
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import kotlinx.coroutines.Job

/**
 * Model used to track state of evaluate auth and all of the challenges.
 * Evaluate auth async calls (eg. evaluateAuthAsync or signInWithAccessToken)
 * pass their result through [handleAuthResult] and publish it on [evaluateAuthEvent].
 */
internal class EvaluateAuthChallengeModel(private val identityClient: IdentityClient) : ViewModel() {

    var primaryVerifyPasswordChallengePresented = false
    var temporaryUserIdentifierInfo: UserIdentifierInfo? = null
    /**
     * This is set only by handleAuthResult and only to true, and nothing here resets it, so it
     * stays true for the life of this ViewModel once any challenge list has offered a passkey.
     */
    var wasPasskeyInChallengeList = false
        private set
    /**
     * Each launch overwrites this without cancelling the earlier job, so an older job keeps
     * running and can still publish to evaluateAuthEvent.
     */
    var evaluateAuthJob: Job? = null
    var didPerformInitialEvaluateAuth = false

    val passwordChallengeCompleted = MutableLiveData<Boolean>()
    val passkeyChallengeCompleted = MutableLiveData<Boolean>()
    val identityProviderChallengeCompleted = MutableLiveData<AuthChallenge?>()

    val identityProviderChallengeSkipped = MutableLiveData<Boolean>()

    val userIdentifierInfo = MutableLiveData<UserIdentifierInfo>()

    val evaluateAuthEvent = LiveEvent<AsyncResult<AuthResult>>()

    fun signInWithIdentifier(
        accountIdentifier: AccountIdentifier,
        authClient: AuthorizationClient,
        forceRestrictedModeWhenChallengePresent: Boolean,
        useClientCredentials: Boolean
    ) {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            identityClient.startAuthentication(
                accountIdentifier.identifier.takeIf { accountIdentifier.type == IdentifierType.PHONE },
                accountIdentifier.identifier.takeIf { accountIdentifier.type == IdentifierType.USERNAME_OR_EMAIL && accountIdentifier.identifier.contains('@') },
                accountIdentifier.identifier.takeIf { accountIdentifier.type == IdentifierType.USERNAME || accountIdentifier.type == IdentifierType.USERNAME_OR_EMAIL },
                authClient.targetAAL,
                IdentifierFirstSignInFragment.getIdentifierFirstPolicyList(accountIdentifier, authClient.namespaceId),
                forceRestrictedModeWhenChallengePresent,
                if (!useClientCredentials) {
                    (authClient as AuthorizationClientInternal).checkAuthorizationInternal()
                    // authClient must be an AuthorizationClientInternal for this cast, and the
                    // authorization check runs before the stored access token is read inside a
                    // blocking transaction.
                    authClient.secureDataInternal.transactionBlocking { it.accessToken }
                } else {
                    // The client-credentials path skips both the user authorization check and the
                    // user token.
                    authClient.oAuthClient.getClientCredentialsAccessToken()
                },
                false
            ).also(::handleAuthResult)
        }
    }

    fun evaluateAuthAsync(
        targetAal: Int?,
        policies: List<Policy>?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        useClientCredentials: Boolean
    ) {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            // A null policies argument is sent as an empty list, and the token comes from
            // identityClient's own authorization client rather than from a caller-supplied one.
            identityClient.evaluateAuth(
                useClientCredentials,
                targetAal,
                policies ?: listOf(),
                forceRestrictedModeWhenChallengePresent,
                if (!useClientCredentials) {
                    (identityClient.authorizationClient as AuthorizationClientInternal).checkAuthorizationInternal()
                    identityClient.authorizationClient.secureDataInternal.transactionBlocking { it.accessToken }
                } else {
                    identityClient.authorizationClient.oAuthClient.getClientCredentialsAccessToken()
                },
            ).also(::handleAuthResult)
        }
    }

    fun signInWithPasswordPostChallenge(authResult: AuthResult) {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            // An already obtained result is replayed through the same event, so observers treat it
            // like a fresh evaluate-auth result and the passkey flag is still updated.
            authResult.also(::handleAuthResult)
        }
    }

    fun signInChallengeCompleted() {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            // A Passed result is built from the stored username and pseudonym with no network
            // call, and it bypasses handleAuthResult.
            AuthResult.Passed(
                UserIdentifierInfo(
                    identityClient.authorizationClient.secureDataInternal.username,
                    identityClient.authorizationClient.secureDataInternal.userIdPseudonym,
                    false
                )
            )
        }
    }

    fun signInWithChallengeOptions(challengeOptions: List<ChallengeOption>, userIdentifierInfo: UserIdentifierInfo?) {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            // Challenge options obtained elsewhere enter the same flow as a ChallengeRequired
            // result.
            AuthResult.ChallengeRequired(
                challengeOptions,
                userIdentifierInfo
            ).also(::handleAuthResult)
        }
    }

    fun signInWithAccessToken() {
        evaluateAuthJob = viewModelScope.launchForAsyncResult(evaluateAuthEvent) {
            identityClient.signInWithAccessToken(identityClient.intuitBaggage, null, sessionState = SessionState.Normal).also(::handleAuthResult)
        }
    }

    fun handleAuthResult(authResult: AuthResult) {
        when (authResult) {
            is AuthResult.ChallengeRequired -> {
                // Only ChallengeRequired results are inspected; an empty options list, or one
                // without PASSKEY, leaves the flag unchanged.
                if (authResult.challengeOptions.any { it.type == AuthChallenge.PASSKEY }) {
                    wasPasskeyInChallengeList = true
                }
            }

            else -> { /* Do nothing */
            }
        }
    }

    fun cancelEvaluateAuth() {
        // The null and isActive checks make this a no-op when nothing was launched or the latest
        // job has already finished or been cancelled.
        evaluateAuthJob?.takeIf { it.isActive }?.cancel()
    }
}
