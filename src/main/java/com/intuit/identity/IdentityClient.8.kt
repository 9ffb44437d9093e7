package com.intuit.identity

import android.content.Context
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusFeature
import com.intuit.identity.feature.credential.CredentialFeature
import com.intuit.identity.feature.factors.FactorsFeature
import com.intuit.identity.feature.federation.FederationFeature
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.fido.FidoFeature
import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService
import com.intuit.identity.feature.profile.ProfileFeature
import com.intuit.identity.feature.profilevalidation.ProfileValidationFeature
import com.intuit.identity.feature.signup.SignUpFeature
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest.SignInWithAccessTokenResult
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.fido.settings.ui.SignInSettingsActivity
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull

// Excerpt of IdentityClient. This part holds the sign-in-with-access-token flow,
// the lazily created feature accessors, the delegate setup and the current-user flow.
// Members declared in other parts that this code uses:
//   companion private lateinit var appToken: AppToken
//   internal val oAuthClient: OAuthClient
//   internal val sioFeature: SIOFeature
//   internal val clientCapabilitySet: String
//   internal val principalAccounts: List<PrincipalAccountInput>
public class IdentityClient {

    companion object {
        /**
         * Get [AppToken] or throw if no `startAppSession()` call was made previously.
         */
        fun getAppToken(): AppToken {
            // Checked explicitly so callers get an IntuitIdentityException naming
            // startAppSession(), not the generic error Kotlin raises when an uninitialized
            // lateinit property is read.
            if (!::appToken.isInitialized) {
                throw IntuitIdentityException(message = "startAppSession() not called yet")
            }
            return appToken
        }
    }

    private val context: Context

    // SPC configuration
    private val configuration: IdentityConfiguration

    // authorization client
    private val authorizationClient: AuthorizationClient

    // deviceIdentifier usage
    private val deviceIdentifier: DeviceIdentifier

    // Current User
    private val _authorizationStateFlow = MutableStateFlow<IdentityAuthorizationState>(
        IdentityAuthorizationState.Unauthorized,
    )

    /**
     * Returns Passed or ChallengeRequired, and throws on access denied or unauthorized account
     * access. A null securityCategory is sent as Orange. The risk session id comes from a cached
     * profile when one exists, otherwise a new profiling run, so this call may wait on profiling
     * before the request goes out.
     */
    internal suspend fun signInWithAccessToken(
        intuitBaggage: IntuitBaggage?,
        federationResult: String?,
        securityCategory: SecurityCategory? = null,
        sessionState: SessionState,
    ): AuthResult =
        when (
            val signInWithAccessTokenResult = sioFeature.signInWithAccessToken(
                variables = SignInWithAccessTokenRequest.SignInWithAccessTokenInput(
                    intent = Intent(
                        intuitAppGroup = configuration.resolvedIntuitAppGroup.text,
                        assetAlias = configuration.assetAlias.value,
                        securityCategory = securityCategory?.text ?: SecurityCategory.Orange.text,
                        scopes = configuration.scopes,
                        redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                        principalAccounts = principalAccounts,
                    ),
                    riskSessionId = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_ACCESS_TOKEN).sessionId,
                    clientCapabilityToken = clientCapabilitySet,
                    clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
                    deviceId = deviceIdentifier.get(),
                    federationResult = federationResult?.let { SignInWithAccessTokenRequest.FederationResult(it) },
                ),
                intuitBaggage = intuitBaggage,
            )
        ) {
            // Access token failed
            is SignInWithAccessTokenResult.SignInWithAccessTokenAccessDenied -> throw AccessDeniedException(
                context = context,
                loginOptionList = signInWithAccessTokenResult.code,
            )

            // No more SIO required, SPC issued OAuth2 session
            is SignInWithAccessTokenResult.SignInWithAccessTokenNothingElseRequired -> {
                // Store identifier info
                signInWithAccessTokenResult.oauth2Session?.let {
                    // Storage runs only when an OAuth2 session is present. If it is absent, Passed
                    // is still returned, but with username, pseudonymId and
                    // usernameMachineGenerated all null.
                    saveUserInfo(
                        httpClient = authorizationClient.httpClientInternal,
                        authorizationClient = authorizationClient,
                        username = it.digitalIdentity.username,
                        pseudonymId = it.digitalIdentity.pseudonymId,
                        oauth2Session = it,
                        sessionState = sessionState,
                    )
                    // The machine-generated username flag is stored apart from the user info saved
                    // just above. Both happen before realm ids are saved.
                    authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(it.digitalIdentity.usernameMachineGenerated)

                    // Store realm ids
                    saveRealmIds(authorizationClient.secureDataInternal, it.principalAccounts, configuration.assetAlias.value)
                }

                // Return as passed
                AuthResult.Passed(
                    userIdentifierInfo = UserIdentifierInfo(
                        username = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.username,
                        pseudonymId = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.pseudonymId,
                        usernameMachineGenerated = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.usernameMachineGenerated,
                    ),
                )
            }

            // SIO steps required
            is SignInWithAccessTokenResult.SignInWithAccessTokenSomethingElseRequired -> {
                // Store SIO session
                val oauth2Tokens =
                    signInWithAccessTokenResult.intermediateOAuth2Session?.let {
                        // Store realm ids
                        saveRealmIds(authorizationClient.secureDataInternal, it.principalAccounts, configuration.assetAlias.value)

                        // The intermediate session is reshaped into a token response so the normal
                        // token store can take it. The token type is always "bearer", scope and
                        // error are always null, and both refresh fields are null when no refresh
                        // token came back.
                        AuthorizationService.AccessAndRefreshTokenResponse(
                            accessToken = it.accessToken.token,
                            tokenType = "bearer",
                            expiresIn = it.accessToken.expiresInSeconds,
                            refreshToken = it.refreshToken?.token,
                            refreshTokenExpiresIn = it.refreshToken?.expiresInSeconds,
                            scope = null,
                            error = null,
                        )
                    }
                // Store intermediate access and refresh tokens
                oauth2Tokens?.let {
                    // Intermediate tokens are stored only when the response carried an
                    // intermediate session. Without one, the challenge is still returned, but no
                    // tokens are saved for the steps that follow.
                    authorizationClient.httpClientInternal.authProvider.storeAccessAndRefreshTokens(it, true)
                }

                // Return as challenged with the available sign-in options
                AuthResult.ChallengeRequired(
                    challengeOptions = mapSignInOptionsToChallengeOptions(signInWithAccessTokenResult.options, signInWithAccessTokenResult.automaticOptionSelection),
                    userIdentifierInfo = UserIdentifierInfo(
                        username = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.username,
                        pseudonymId = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.pseudonymId,
                        usernameMachineGenerated = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.usernameMachineGenerated,
                    ),
                    federationNextStep = signInWithAccessTokenResult.federationNextStep,
                )
            }

            is SignInWithAccessTokenResult.SignInWithAccessTokenUnauthorizedAccountAccess -> {
                // Stored realm data is deleted before the exception is thrown, so the caller never
                // sees the error while that data is still stored.
                authorizationClient.httpClientInternal.authProvider.deleteRealmData()
                throw IntuitIdentityException(
                    message = context.getString(R.string.intuit_identity_unauthorized_account_access),
                )
            }
        }

    // SignUp Feature attached to SPC
    internal val signUpFeature: SignUpFeature
        get() = signUpFeatureDelegate.value

    // Credential Feature attached to SPC
    internal val credentialFeature: CredentialFeature
        get() = credentialFeatureDelegate.value

    // Profile Validation Feature attached to SPC
    internal val profileValidationFeature: ProfileValidationFeature
        get() = profileValidationFeatureDelegate.value

    // Profile Feature attached to SPC
    internal val profileFeature: ProfileFeature
        get() = profileFeatureDelegate.value

    // FIDO Feature attached to SPC
    internal val fidoFeature: FidoFeature
        get() = fidoFeatureDelegate.value

    // Factors Feature attached to SPC
    internal val factorsFeature: FactorsFeature
        get() = factorsFeatureDelegate.value

    // Contact Info Status Feature attached to SPC
    internal val contactInfoStatusFeature: ContactInfoStatusFeature
        get() = contactInfoStatusFeatureDelegate.value

    // IDProofing Service
    internal val idProofingService: OkHttpIDProofingService
        get() = idProofingServiceDelegate.value

    // Federation Feature attached to SPC
    internal val federationFeature: FederationFeature
        get() = federationFeatureDelegate.value

    // federation feature (lazy)
    private val federationFeatureDelegate = lazy {
        // Built on the first read of federationFeature, so federationServiceURL is read from the
        // configuration at that moment, not when the client is constructed.
        FederationFeature(
            serviceType = com.intuit.identity.feature.federation.http.okhttp.FederationServiceOkHttp(configuration.federationServiceURL),
        )
    }

    /**
     * Set [IdentityClientDelegate] to intercept SPC flow events
     *
     * @param identityClientDelegate a delegate to intercept events from SPC
     */
    fun setIdentityClientDelegate(identityClientDelegate: IdentityClientDelegate?) {
        // Same effect as setDelegate. Both names lead to the one implementation.
        setDelegate(identityClientDelegate)
    }

    private var delegate: IdentityClientDelegate? = null

    /**
     * Set [IdentityClientDelegate] to intercept SPC flow events
     *
     * @param identityClientDelegate a delegate to intercept events from SPC
     */
    fun setDelegate(identityClientDelegate: IdentityClientDelegate?) {
        // Web sign-in events reach the delegate through a DelegateAdapter wrapper. Passing null
        // clears the adapter on the authorization client as well as the local delegate.
        if (identityClientDelegate != null) {
            authorizationClient.signInFromWebDelegate = DelegateAdapter(identityClientDelegate)
        } else {
            authorizationClient.signInFromWebDelegate = null
        }
        // The local reference is updated only after the authorization client has been switched to
        // the new delegate.
        this.delegate = identityClientDelegate
    }

    /**
     * Return a displayName string for use in your "Sign-In and Security" settings row, if you
     * wish to use the SPC provided ui for _Sign-In and Security_ capabilities.
     */
    val signInSettingsDisplayName: String
        get() = context.getString(R.string.intuit_identity_sign_in_settings_title)

    /**
     * Present a UI for managing Sign-In and Security options.
     */
    fun presentSignInSettings() {
        SignInSettingsActivity.start(context, configuration.appToken)
    }

    /**
     * Get current user as a flow of [IdentityUser].
     */
    val currentUser: Flow<IdentityUser?>
        get() = CurrentUserFlow(
            currentUserFlow = authorizationClient.secureDataInternal.flow
                .combine(_authorizationStateFlow, CurrentUserCombiner())
                .distinctUntilChanged(),
            identityClient = this,
        )

    /**
     * Get current user immediately, or wait for result before returning
     * @return [IdentityUser] or `null` if not authorized
     */
    suspend fun getCurrentUser(): IdentityUser? {
        // Each read of currentUser builds a new flow. This takes its first combined value, which
        // combine emits only after both the secure data flow and the authorization state flow have
        // produced a value. The result is also null if the flow completes without emitting.
        return currentUser
            .firstOrNull()
    }

    /**
     * Created on first use. Kotlin's default lazy is synchronized, so concurrent first reads still
     * build only one instance.
     */
    private val passkeysRollout by lazy {
        PasskeysRollout(context = context, deviceIdentifier = deviceIdentifier)
    }
}
