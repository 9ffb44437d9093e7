package com.intuit.identity

import android.content.Context
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithTimeBasedOneTimePasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult

class IdentityClient internal
constructor(
    private val context: Context,
    private val configuration: IdentityConfiguration,
    private val authorizationClient: AuthorizationClient,
    private val deviceIdentifier: DeviceIdentifier,
) {
    companion object {
        fun getAppToken(): AppToken {
            // appToken is lateinit, and reading it before assignment would fail with
            // UninitializedPropertyAccessException. This check raises an IntuitIdentityException
            // with a readable message instead.
            if (!::appToken.isInitialized) {
                throw IntuitIdentityException(message = "startAppSession() not called yet")
            }
            return appToken
        }
    }

    private var intuitBaggage: IntuitBaggage? = null

    internal suspend fun signInWithTimeBasedOneTimePassword(
        timeBasedOneTimePassword: String,
        optionId: String,
        useClientCredentials: Boolean,
    ): VerifyOneTimePasswordResult {
        // When no intended security category is configured, the request falls back to Orange.
        val intent = Intent(
            intuitAppGroup = configuration.resolvedIntuitAppGroup.text,
            assetAlias = configuration.assetAlias.value,
            securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
            scopes = configuration.scopes,
            redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
            principalAccounts = principalAccounts,
        )
        // An asset alias that maps to no app reference, or to one without a tenant, falls back to
        // the IntuitCustomer namespace.
        val digitalIdentityNamespaceIds = listOf(
            IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)?.identityTenant?.namespaceId ?: IdentityTenant.IntuitCustomer.namespaceId
        )
        // The risk session id is taken before the request is built. The profile is tagged with the
        // time-based one-time password calling context.
        val riskSessionIdentifier = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_TIME_BASED_ONE_TIME_PASSWORD).sessionId
        return when (val result = sioFeature.signInWithTimeBasedOneTimePassword(
            input = SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput(
                timeBasedOneTimePassword = timeBasedOneTimePassword,
                option = optionId,
                intent = intent,
                digitalIdentityNamespaceIds = digitalIdentityNamespaceIds,
                riskSessionIdentifier = riskSessionIdentifier,
                clientCapabilitySet = clientCapabilitySet,
                clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
                deviceIdentifier = deviceIdentifier.get(),
            ),
            useClientCredentials = useClientCredentials,
            intuitBaggage = intuitBaggage,
        )) {
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordSomethingElseRequired -> {
                // More steps are still required, so tokens and realm ids are stored but
                // saveUserInfo is not called. That only happens once nothing else is required. The
                // token type is always "bearer", and the refresh token and its lifetime may be
                // null.
                val response = AuthorizationService.AccessAndRefreshTokenResponse(
                    result.oauth2Session.accessToken.token,
                    "bearer",
                    result.oauth2Session.accessToken.expiresInSeconds,
                    result.oauth2Session.refreshToken?.token,
                    result.oauth2Session.refreshToken?.expiresInSeconds,
                    null,
                    null,
                )
                authorizationClient.httpClientInternal.authProvider.storeAccessAndRefreshTokens(response, true)
                saveRealmIds(
                    authorizationClient.secureDataInternal,
                    result.oauth2Session.principalAccounts,
                    configuration.assetAlias.value,
                )
                VerifyOneTimePasswordResult.RequiresEvaluation(
                    options = mapSignInOptionsToChallengeOptions(result.options, result.automaticOptionSelection),
                    username = result.oauth2Session.digitalIdentity.username
                )
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordNothingElseRequired -> {
                val response = AuthorizationService.AccessAndRefreshTokenResponse(
                    result.oauth2Session.accessToken.token,
                    "bearer",
                    result.oauth2Session.accessToken.expiresInSeconds,
                    result.oauth2Session.refreshToken?.token,
                    result.oauth2Session.refreshToken?.expiresInSeconds,
                    null,
                    null,
                )
                // This is the full sign-in path. User info, the machine-generated username flag
                // and realm ids are all saved before Passed is returned.
                saveUserInfo(
                    authorizationClient.httpClientInternal,
                    authorizationClient,
                    result.oauth2Session.digitalIdentity.username,
                    result.oauth2Session.digitalIdentity.pseudonymId,
                    response,
                )
                authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(
                    result.oauth2Session.digitalIdentity.usernameMachineGenerated
                )
                saveRealmIds(authorizationClient.secureDataInternal, result.oauth2Session.principalAccounts, configuration.assetAlias.value)
                VerifyOneTimePasswordResult.Passed()
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInIncorrectTimeBasedOneTimePassword -> {
                // A wrong code and an expired option both end in an exception. Only the two
                // session results return a value.
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_mfa_confirmation_code_entry_failure_dialog_message_text))
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordExpiredOption -> {
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_authentication_failed))
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordAccessDenied -> {
                // Only the max-limit code gets the attempts-exceeded message. Every other
                // access-denied code becomes an AccessDeniedException.
                if (result.errorCode == SignInResponseType.ACCESS_DENIED_MAX_LIMIT_EXCEEDED)
                    throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_mfa_sms_oow_request_max_attempts_exceeded))
                throw AccessDeniedException(context, result.code)
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordDigitalIdentityLocked -> {
                throw DigitalIdentityLockedException(result.lockedUntil, context)
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordUnauthorizedAccountAccess -> {
                // Realm data is removed before the throw, since nothing after the throw runs.
                authorizationClient.httpClientInternal.authProvider.deleteRealmData()
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_unauthorized_account_access))
            }
        }
    }

}
