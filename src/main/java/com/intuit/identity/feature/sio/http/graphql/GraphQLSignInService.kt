/*
 * Sends sign-in requests through a lazily built GraphQL SIO service and turns each typed result
 * into either a value for the caller or a thrown exception. Password sign-in goes through
 * handleResponse and yields an AuthenticationResult. Identifier and verifier-token sign-in yield
 * an AuthResult. Success and intermediate results write tokens, user info, the
 * machine-generated-username flag and realm IDs into the authClient's stores before the result is
 * returned, so that state is in place once a call comes back. Unauthorized-access results clear
 * realm data before they fail.
 */
package com.intuit.identity.feature.sio.http.graphql

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityGraphQLException
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.exception.VerifySignInChallengeCodeException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.SIOService
import com.intuit.identity.feature.sio.http.SignInService
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersResult.SignInWithIdentifiersAccessDenied
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersResult.SignInWithIdentifiersNoOptionsFound
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersResult.SignInWithIdentifiersRemediationRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersResult.SignInWithIdentifiersSomethingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInIncorrectUsernameOrPassword
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordAccessDenied
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordDigitalIdentityLocked
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordExpiredOption
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordNothingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordSomethingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult.SignInWithPasswordUnauthorizedAccountAccess
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenAccessDenied
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenDigitalIdentityLocked
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenExpiredVerifierToken
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenNothingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenSomethingElseRequired
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenUnauthorizedAccountAccess
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import kotlin.coroutines.cancellation.CancellationException

/**
 * GraphQL based implementation of SignInService.
 */
internal class GraphQLSignInService(
    private val authClient: AuthorizationClient,
    private val graphQLService: GraphQLService,
    private val clientId: String?
) : SignInService {
    /**
     * Built on first use from the constructor's graphQLService and clientId, then reused by all
     * three sign-in methods.
     */
    private val sioService: SIOService by lazy { GraphQLSIOService(graphQLService, clientId) }

    /**
     * Only the username from input is passed on, so handleResponse can choose between the
     * password-only and the user-ID-and-password error message.
     */
    override suspend fun signInWithPassword(
        input: SignInWithPasswordInput,
        useClientCredentials: Boolean,
        isFlowStart: Boolean,
        intuitBaggage: IntuitBaggage?
    ) = sioService.signInWithPassword(input, useClientCredentials, isFlowStart, intuitBaggage)
        .handleResponse(input.username)

    /**
     * Sign in with identifiers.
     */
    override suspend fun signInWithIdentifiers(
        input: SignInWithIdentifiersInput,
        targetAal: Int?,
        policies: List<Policy>?,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        baggage: IntuitBaggage?,
        skipRemediations: Boolean
    ): AuthResult = sioService.signInWithIdentifiers(input, baggage, skipRemediations).let {
        // The when is the lambda's value and has no else branch, so each identifiers result type
        // needs a branch that returns or throws. None of these branches stores tokens or user
        // data.
        when (it) {
            is SignInWithIdentifiersSomethingElseRequired -> {
                // The options and the automatic selection both go to the shared mapper, so the
                // caller gets the same challenge shape as from the verifier-token and password
                // flows.
                AuthResult.ChallengeRequired(
                    mapSignInOptionsToChallengeOptions(it.options, it.automaticOptionSelection)
                )
            }
            is SignInWithIdentifiersNoOptionsFound -> {
                // A result with no sign-in options is reported with the USER_NOT_FOUND error type
                // rather than as an empty challenge.
                throw IntuitIdentityGraphQLException(
                    IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
                )
            }
            is SignInWithIdentifiersAccessDenied -> {
                // The server-supplied code is passed along with the Android context, from which
                // the exception is built.
                throw AccessDeniedException(
                    authClient.httpClientInternal.context,
                    it.code
                )
            }
            is SignInWithIdentifiersRemediationRequired -> {
                // The remediation error code is embedded only in the message text; no typed field
                // carries it.
                throw IntuitIdentityException(
                    message = "RemediationRequired: ${it.errorCode}"
                )
            }
        }
    }

    /**
     * Returns Passed after persisting the session, or ChallengeRequired when more steps are
     * needed. Every failure leaves as one of the exception types kept by the catch clauses below,
     * or as a VerifySignInChallengeCodeException.
     */
    override suspend fun evaluateAuth(
        input: SignInWithVerifierTokenInput,
        useClientCredentials: Boolean,
        targetAal: Int?,
        policies: List<Policy>?,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        intuitBaggage: IntuitBaggage?
    ): AuthResult {
        // Apart from cancellation, access denied and locked, any exception thrown here is rethrown as a VerifySignInChallengeCodeException that contains the message
        try {
            // A failure from the network call itself also lands in the generic catch below.
            val signInResult = sioService.signInWithVerifierToken(input, useClientCredentials, intuitBaggage)

            // This when is the return value and has no else branch, so each verifier-token result
            // type must be handled here.
            return when (signInResult) {
                is SignInWithVerifierTokenNothingElseRequired -> {
                    // we tie the user here...
                    signInResult.oauth2Session.apply {

                        // The session itself is passed here, unlike the password flow, which
                        // builds an AccessAndRefreshTokenResponse first.
                        authClient.httpClientInternal.saveUserInfo(
                            authClient = authClient,
                            username = digitalIdentity.username,
                            userIdPseudonym = digitalIdentity.pseudonymId,
                            oauth2Session = this
                        )
                        // Stored separately from saveUserInfo, from the same digital identity.
                        authClient.httpClientInternal.authProvider.storeUsernameAutogenerated(digitalIdentity.usernameMachineGenerated)

                        // Realm IDs are scoped by the client's offeringId. If saveUserInfo or the
                        // flag store above throws, this step is skipped.
                        authClient.secureDataInternal.saveRealmIds(
                            principalAccounts,
                            authClient.offeringId
                        )

                    }
                    // Built from the same session that was just persisted, so the returned
                    // identifiers match what was stored.
                    AuthResult.Passed(
                        UserIdentifierInfo(
                            signInResult.oauth2Session.digitalIdentity.username,
                            signInResult.oauth2Session.digitalIdentity.pseudonymId,
                            signInResult.oauth2Session.digitalIdentity.usernameMachineGenerated
                        )
                    )
                }
                is SignInWithVerifierTokenSomethingElseRequired -> {
                    // Save intermediate token to keychain if part of response
                    signInResult.intermediateOAuth2Session?.let {
                        // The token type is fixed to "bearer". When the intermediate session has
                        // no refresh token, both refresh fields become null through the safe
                        // calls.
                        val response = AuthorizationService.AccessAndRefreshTokenResponse(
                            it.accessToken.token,
                            "bearer",
                            it.accessToken.expiresInSeconds,
                            it.refreshToken?.token,
                            it.refreshToken?.expiresInSeconds,
                            null,
                            null
                        )
                        // Without an intermediate session nothing is stored, and only the
                        // challenge is returned.
                        authClient.httpClientInternal.authProvider.storeAccessAndRefreshTokens(response, true)
                        // The realm IDs come from the intermediate session itself.
                        authClient.secureDataInternal.saveRealmIds(
                            it.principalAccounts,
                            authClient.offeringId
                        )
                    }

                    // Return Challenge
                    AuthResult.ChallengeRequired(
                        mapSignInOptionsToChallengeOptions(signInResult.options, signInResult.automaticOptionSelection)
                    )
                }
                is SignInWithVerifierTokenAccessDenied -> {
                    // Its own catch clause below rethrows it unchanged rather than wrapping it.
                    throw AccessDeniedException(
                        authClient.httpClientInternal.context,
                        signInResult.code
                    )
                }
                is SignInWithVerifierTokenDigitalIdentityLocked -> {
                    // lockedUntil from the result is passed through unchanged. This exception also
                    // escapes the generic catch.
                    throw DigitalIdentityLockedException(
                        signInResult.lockedUntil,
                        authClient.httpClientInternal.context
                    )
                }
                is SignInWithVerifierTokenUnauthorizedAccountAccess -> {
                    // Realm data is deleted before the throw, so stored account state is cleared
                    // even though the caller only sees an exception.
                    authClient.httpClientInternal.authProvider.deleteRealmData()
                    // This throw and the expired-token throw below are caught by the generic
                    // clause. They reach callers as a VerifySignInChallengeCodeException carrying
                    // this localized message.
                    throw IntuitIdentityException(
                        message = authClient.httpClientInternal.context.getString(R.string.intuit_identity_unauthorized_account_access)
                    )
                }
                is SignInWithVerifierTokenExpiredVerifierToken -> {
                    throw IntuitIdentityException(
                        message = authClient.httpClientInternal.context.getString(R.string.intuit_identity_verifier_token_expired)
                    )
                }
            }
        } catch (exception: CancellationException) {
            // Rethrowing cancellation keeps coroutine cancellation propagating. Without this
            // clause the generic catch would turn it into an ordinary sign-in failure.
            throw exception
        } catch (exception: AccessDeniedException) {
            // These pass-through clauses must stay above the Exception clause. Catch clauses are
            // tried in order, so moving them down would wrap these errors too.
            throw exception
        } catch (exception: DigitalIdentityLockedException) {
            // Passed through like access denied, so the lock detail reaches the caller with its
            // own type.
            throw exception
        } catch (exception: Exception) {
            // Every other exception from the call or the branches above is caught here, so
            // callers see a VerifySignInChallengeCodeException carrying the original
            // message, not the original type.
            throw VerifySignInChallengeCodeException(exception.message, true)
        }
    }

    /**
     * Maps a password sign-in result to an AuthenticationResult, saving tokens and realm IDs on
     * the two success paths and throwing on all others. signInRequestUsername defaults to null,
     * which selects the password-only error message.
     */
    private fun SignInWithPasswordResult.handleResponse(
        signInRequestUsername: String? = null
    ): AuthenticationResult {
        // There is no else branch, so each password result type must be handled here. No catch
        // wraps these throws, so callers see each exception with its own type.
        return when (this) {
            is SignInWithPasswordSomethingElseRequired -> {
                // Saving tokens here
                authClient.storeAccessAndRefreshTokensInternal(oauth2Session, true)
                // Saving Principal Account Info
                authClient.secureDataInternal.saveRealmIds(
                    oauth2Session.principalAccounts,
                    authClient.offeringId
                )
                // By the time the challenges are returned with authClient.scopes, the tokens and
                // realm IDs are already stored.
                AuthenticationResult.ChallengesAvailable(
                    mapSignInOptionsToChallengeOptions(options, automaticOptionSelection),
                    authClient.scopes,
                    null
                )
            }
            is SignInWithPasswordNothingElseRequired -> {
                // The pseudonym id for this user
                val pseudonymId = oauth2Session.digitalIdentity.pseudonymId
                val username = oauth2Session.digitalIdentity.username

                // Same conversion as the verifier-token intermediate path: the token type is
                // "bearer", and the refresh fields are null when the session has no refresh token.
                val response = AuthorizationService.AccessAndRefreshTokenResponse(
                    oauth2Session.accessToken.token,
                    "bearer",
                    oauth2Session.accessToken.expiresInSeconds,
                    oauth2Session.refreshToken?.token,
                    oauth2Session.refreshToken?.expiresInSeconds,
                    null,
                    null
                )
                // Passes the built response rather than the session, unlike the success path in
                // evaluateAuth.
                authClient.httpClientInternal.saveUserInfo(
                    authClient = authClient,
                    username = username,
                    userIdPseudonym = pseudonymId,
                    accessAndRefreshTokenResponse = response
                )
                authClient.httpClientInternal.authProvider.storeUsernameAutogenerated(oauth2Session.digitalIdentity.usernameMachineGenerated)
                // Realm IDs are saved last, after the user info and the username flag.
                authClient.secureDataInternal.saveRealmIds(oauth2Session.principalAccounts, authClient.offeringId)

                // The pseudonymId is returned as the user credential
                AuthenticationResult.Completed(
                    false,
                    pseudonymId,
                    authClient.scopes,
                    null
                )
            }
            is SignInIncorrectUsernameOrPassword -> {
                // Any non-null username from the request selects the user-ID-and-password message.
                // Only null, the default, selects the password-only text.
                throw IntuitIdentityException(
                    message = if (signInRequestUsername == null) authClient.httpClientInternal.context.getString(R.string.intuit_identity_password_incorrect) else authClient.httpClientInternal.context.getString(R.string.intuit_identity_user_id_password_incorrect)
                )
            }
            is SignInWithPasswordAccessDenied -> {
                // The server-supplied code is passed by name, together with the context.
                throw AccessDeniedException(authClient.httpClientInternal.context, code = code)
            }
            is SignInWithPasswordDigitalIdentityLocked -> {
                // lockedUntil from the result is passed through unchanged.
                throw DigitalIdentityLockedException(lockedUntil, authClient.httpClientInternal.context)
            }
            is SignInWithPasswordExpiredOption -> {
                // An expired option gets the generic authentication-failed message; no detail from
                // the result is used.
                throw IntuitIdentityException(
                    message = authClient.httpClientInternal.context.getString(R.string.intuit_identity_authentication_failed)
                )
            }
            is SignInWithPasswordUnauthorizedAccountAccess -> {
                // Realm data is cleared before the throw, as in the matching branch of
                // evaluateAuth.
                authClient.httpClientInternal.authProvider.deleteRealmData()
                throw IntuitIdentityException(
                    message = authClient.httpClientInternal.context.getString(R.string.intuit_identity_unauthorized_account_access)
                )
            }
        }
    }
}
