package com.intuit.identity

import android.content.Context
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithDigitalIdentityRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds

class IdentityClient {

    companion object {
        fun getAppToken(): AppToken {
            // Reading an uninitialized lateinit property would throw
            // UninitializedPropertyAccessException, so this check replaces it with an
            // IntuitIdentityException that tells callers to call startAppSession() first.
            if (!::appToken.isInitialized) {
                throw IntuitIdentityException(message = "startAppSession() not called yet")
            }
            return appToken
        }
    }

    private val context: Context

    private val configuration: IdentityConfiguration

    private val authorizationClient: AuthorizationClient

    private var intuitBaggage: IntuitBaggage

    private val deviceIdentifier: DeviceIdentifier

    @Throws(IntuitIdentityGraphQLException::class, AccessDeniedException::class)
    internal suspend fun startAuthentication(
        phoneNumber: String?,
        email: String?,
        username: String?,
        targetAal: Int?,
        policies: List<Policy>?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        skipRemediations: Boolean
    ): AuthResult {

        // The redirect URL goes into the intent and is also passed as its own argument. A null
        // intendedSecurityCategory falls back to Orange.
        return sioFeature.startAuthentication(
            SignInWithIdentifiersRequest.SignInWithIdentifiersInput(
                username = username,
                email = email,
                phoneNumber = phoneNumber,
                // Fall back to the Intuit customer tenant when the app defines no sign-in tenants
                identityTenants = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
                    ?.identityTenantsSignIn?.map { it.namespaceId }
                    ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
                exchangeToken = deviceIdentifier.get(),
                riskSession = authorizationClient.riskProfiler.getCachedOrDoProfile(
                    RiskProfilerCallingContext.SIO_IDENTIFIERS
                ).sessionId,
                intent = Intent(
                    intuitAppGroup = configuration.resolvedIntuitAppGroup.text,
                    intuitAssetAliasCode = configuration.assetAlias.value,
                    associatedSecurityLevel = configuration.intendedSecurityCategory?.text
                        ?: SecurityCategory.Orange.text,
                    desiredScopes = configuration.scopes,
                    redirectUri = authorizationClient.configurationUtilInternal.getRedirectUrl(),
                    principalAccounts = principalAccounts
                ),
                clientCapabilitySet = clientCapabilitySet
            ),
            targetAal,
            policies,
            authorizationClient.configurationUtilInternal.getRedirectUrl(),
            forceRestrictedModeWhenChallengePresent,
            accessToken,
            intuitBaggage,
            skipRemediations
        )
    }

    internal suspend fun signInWithDigitalIdentity(
        legacyAuthId: String?,
        optionId: String?
    ): AuthResult {
        // The scopes come from authorizationClient here, not from configuration as in
        // startAuthentication. The risk profile uses the SIO_DIGITAL_IDENTITY calling context, so
        // it is cached apart from the identifiers flow.
        val result = sioFeature.signInWithDigitalIdentity(
            SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput(
                lia = legacyAuthId,
                optionId = optionId,
                intent = Intent(
                    intuitAppGroup = configuration.resolvedIntuitAppGroup.text,
                    intuitAssetAliasCode = configuration.assetAlias.value,
                    desiredScopes = authorizationClient.scopes,
                    redirectUri = authorizationClient.configurationUtilInternal.getRedirectUrl(),
                    principalAccounts = principalAccounts,
                    associatedSecurityLevel = configuration.intendedSecurityCategory?.text
                        ?: SecurityCategory.Orange.text
                ),
                riskSession = authorizationClient.riskProfiler.getCachedOrDoProfile(
                    RiskProfilerCallingContext.SIO_DIGITAL_IDENTITY
                ).sessionId,
                exchangeToken = deviceIdentifier.get(),
                clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
                clientCapabilitySet = clientCapabilitySet
            ),
            intuitBaggage
        )
        // Five outcomes are handled. Only the NothingElseRequired and SomethingElseRequired
        // branches return a result; the locked, expired-option and access-denied branches always
        // throw.
        return when(result) {
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityNothingElseRequired -> {
                // Builds the token response with a fixed "bearer" token type. The refresh token
                // and its expiry stay null when the session has none, and the last two fields are
                // always null here.
                authorizationClient.httpClientInternal.saveUserInfo(
                    authCredentialStorage = authorizationClient,
                    username = result.oauth2Session.digitalIdentity.username,
                    pseudonymId = result.oauth2Session.digitalIdentity.pseudonymId,
                    accessAndRefreshTokenResponse = AuthorizationService.AccessAndRefreshTokenResponse(
                        result.oauth2Session.accessToken.token,
                        "bearer",
                        result.oauth2Session.accessToken.expiresInSeconds,
                        result.oauth2Session.refreshToken?.token,
                        result.oauth2Session.refreshToken?.expiresInSeconds,
                        null,
                        null
                    )
                )
                // Records whether the username was machine generated, separately from the saved
                // user info.
                authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(
                    username = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                )
                // Realm IDs are saved only after the user info and token save, and are keyed by
                // this app's asset alias.
                saveRealmIds(
                    authCredentialStorage = authorizationClient.secureDataInternal,
                    principalAccounts = result.oauth2Session.principalAccounts,
                    intuitAssetAliasCode = configuration.assetAlias.value
                )
                AuthResult.Passed(
                    userIdentifierInfo = UserIdentifierInfo(
                        username = result.oauth2Session.digitalIdentity.username,
                        pseudonymId = result.oauth2Session.digitalIdentity.pseudonymId,
                        isMachineGenerated = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                    )
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentitySomethingElseRequired -> {
                // Tokens are stored even though a challenge is still pending, so later challenge
                // steps can use this session. The flag is true because the saveRealmIds call right
                // below writes the realm IDs for this session.
                authorizationClient.storeAccessAndRefreshTokensInternal(
                    authToken = result.oauth2Session,
                    didSaveRealmIdAlready = true
                )
                saveRealmIds(
                    authCredentialStorage = authorizationClient.secureDataInternal,
                    principalAccounts = result.oauth2Session.principalAccounts,
                    intuitAssetAliasCode = configuration.assetAlias.value
                )
                // automaticOptionSelection is passed along so the mapped challenge options can
                // carry a preselected choice.
                AuthResult.ChallengeRequired(
                    options = mapSignInOptionsToChallengeOptions(
                        options = result.options,
                        automaticOptionSelection = result.automaticOptionSelection
                    ),
                    userIdentifierInfo = UserIdentifierInfo(
                        username = result.oauth2Session.digitalIdentity.username,
                        pseudonymId = result.oauth2Session.digitalIdentity.pseudonymId,
                        isMachineGenerated = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                    )
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityDigitalIdentityLocked -> {
                // lockedUntil is carried on the exception so callers can tell when the identity
                // unlocks.
                throw DigitalIdentityLockedException(
                    lockedUntil = result.lockedUntil,
                    context = context
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityExpiredOption -> {
                // An expired option gives no specific reason and is reported as a general
                // authentication failure.
                throw IntuitIdentityException(
                    message = context.getString(com.intuit.spc.authorization.R.string.intuit_identity_authentication_failed)
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityAccessDenied -> {
                // The server's denial code is kept on the exception so callers can tell denial
                // reasons apart.
                throw AccessDeniedException(
                    context = context,
                    code = result.code
                )
            }
        }
    }

}
