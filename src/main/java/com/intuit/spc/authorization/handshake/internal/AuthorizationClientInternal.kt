package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.listeners.SignOutCompletionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import android.content.Context
import com.intuit.identity.AppearanceConfiguration
import com.intuit.identity.AssetAlias
import com.intuit.identity.AuthorizationClientConfiguration
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.SessionPolicy
import com.intuit.identity.SignInFromWebDelegate
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import java.util.Date
import com.intuit.identity.AppToken
import com.intuit.identity.AuthorizationState
import com.intuit.identity.toIdentityAuthorizationState
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.Logger
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler
import com.intuit.spc.authorization.handshake.RefreshAccessTokenResult
import com.intuit.spc.authorization.handshake.internal.http.requests.refreshAccessToken
import com.intuit.spc.authorization.handshake.internal.http.requests.refreshAccessTokenAsync
import com.intuit.identity.oauth.IntuitClientContext
import com.intuit.identity.oauth.OAuthClient
import com.intuit.identity.oauth.http.HttpClientOAuthService
import com.intuit.identity.oauth.storage.SecureDataOAuthStorage
import com.intuit.identity.telemetry.data.AndroidDeviceInfo
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.deleteRealmIds
import com.intuit.spc.authorization.handshake.internal.security.deleteTokenDataAsync
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient

/**
 * The internal base of the public authorization client: the client's configuration, its
 * encrypted store of tokens and sign-in data, and the lock settings kept in that store.
 */
open class AuthorizationClientInternal(
    androidContext: Context,
    envType: IdentityEnvironment,
    val appToken: String,
    offeringId: String? = null,
    val assetId: String? = null,
    private val authorizedIdentitySlot: Int = 0,
    intuitAppGroup: IntuitAppGroup? = null,
    val testingConfiguration: IdentityConfiguration.TestingConfiguration,
    deviceIdentifier: DeviceIdentifier,
    internal val uniqueIdentifier: UniqueIdentifier,
    buildInfo: BuildInfo,
    val identityConfiguration: IdentityConfiguration,
    authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>? = null,
    internal val enableRiskLocationCollection: Boolean = true,
    secureData: SecureData? = null,
    mockOAuthClient: OAuthClient? = null
) {
    constructor(
        androidContext: Context,
        envType: IdentityEnvironment,
        appToken: String,
        secureData: SecureData?,
        offeringId: String?,
        assetId: String?,
        authorizedIdentitySlot: Int,
        testingConfiguration: IdentityConfiguration.TestingConfiguration,
        deviceIdentifier: DeviceIdentifier,
        uniqueIdentifier: UniqueIdentifier,
        buildInfo: BuildInfo,
        identityConfiguration: IdentityConfiguration,
        enableRiskLocationCollection: Boolean,
        mockOAuthClient: OAuthClient?
    ) : this(
        androidContext, envType, appToken,
        authorizationStateFlow = null,
        offeringId = offeringId,
        assetId = assetId,
        authorizedIdentitySlot = authorizedIdentitySlot,
        testingConfiguration = testingConfiguration,
        deviceIdentifier = deviceIdentifier,
        uniqueIdentifier = uniqueIdentifier,
        buildInfo = buildInfo,
        identityConfiguration = identityConfiguration,
        enableRiskLocationCollection = enableRiskLocationCollection,
        secureData = secureData,
        mockOAuthClient = mockOAuthClient
    )

    /**
     * How long the app may stay in the background before it locks, in the order offered to the
     * user.
     */
    enum class LockDuration(val seconds: Int) {
        IMMEDIATE(0),
        TWO_MINUTES(2 * 60),
        FIFTEEN_MINUTES(15 * 60),
        ONE_HOUR(60 * 60),
        ONE_WEEK(7 * 24 * 60 * 60),
        INFREQUENTLY(90 * 24 * 60 * 60)
    }

    val contextInternal: Context = androidContext.applicationContext ?: androidContext

    @JvmName("contextInternalOf")
    fun getContextInternal(): Context = contextInternal

    /** Writes the HTTP log lines handed to [AuthorizationClientLogger]. */
    internal val httpLogger: IdentityLogger = TaggedIdentityLogger("Identity/Http")

    val secureDataInternal: SecureData = secureData ?: SecureData(contextInternal, DataProtection(contextInternal))

    internal val configurationUtilInternal = ConfigurationUtil(
        context = contextInternal,
        identityEnvironment = envType,
        assetAlias = identityConfiguration.assetAlias,
        assetId = assetId,
        intuitAppGroup = intuitAppGroup,
        deviceIdentifier = deviceIdentifier,
        buildInfo = buildInfo
    )

    var scopes: List<String> = identityConfiguration.scopes.orEmpty()

    @Suppress("PropertyName")
    internal var _offeringId: String = offeringId ?: identityConfiguration.assetAlias.value

    @Suppress("PropertyName")
    internal var _namespaceId: String? = null

    @Suppress("PropertyName")
    internal var _targetAAL: Int? = null

    @Suppress("PropertyName")
    internal var _authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>? = authorizationStateFlow

    @Suppress("PropertyName")
    internal var _authorizationClientConfiguration: AuthorizationClientConfiguration? = null

    @Suppress("PropertyName")
    internal var _accountManagerExtraParameters: Map<String, String>? = null

    internal var offeringInfo: Map<String, String> = emptyMap()

    internal var smsAppHashPreProd: String? = null

    internal var shouldPerformCredentialSync = false

    var termsOfServiceUrl: String? = null

    var sessionPolicy: SessionPolicy? = null

    var appearanceConfiguration: AppearanceConfiguration? = null

    var signInFromWebErrorOccurred = false

    /** Told when a sign-in-from-web link asks for a sign-in or the user backs out of it. */
    var signInFromWebDelegate: SignInFromWebDelegate? = null

    internal var signInFailureCountInternal = 0
        private set

    private val fragmentParams = mutableMapOf<String, Map<String, Any?>>()

    private var phoneProofingHelpUrl: String? = null

    fun getAuthorizedIdentitySlot(): Int = authorizedIdentitySlot

    internal fun incrementSignInFailureCountInternal() {
        signInFailureCountInternal++
    }

    internal fun resetSignInFailureCountInternal() {
        signInFailureCountInternal = 0
    }

    internal fun setFragmentParamsInternal(tag: String, params: Map<String, Any?>) {
        fragmentParams[tag] = params
    }

    internal fun getFragmentParamsInternal(tag: String): Map<String, Any?>? = fragmentParams[tag]

    @Suppress("FunctionName")
    internal fun _setPhoneProofingHelpUrlInternal(url: String?) {
        phoneProofingHelpUrl = url
    }

    /** When the user last signed in, from the store. */
    internal val lastSignInDateTimeInternal: Date?
        get() = secureDataInternal.lastSignInDateTime

    @JvmName("lastSignInDateTimeInternalOf")
    internal fun getLastSignInDateTimeInternal(): Date? = lastSignInDateTimeInternal

    /** When the app last went to the background while signed in. */
    internal var sessionBackgroundedTimestampInternal: Date?
        get() = secureDataInternal.sessionBackgroundedDateTime
        set(value) {
            secureDataInternal.transactionBlocking { it.sessionBackgroundedDateTime = value }
        }

    internal val isBiometricLockingEnabledInternal: Boolean
        @JvmName("biometricLockingEnabled") get() = secureDataInternal.isFidoBiometricEnabled

    internal fun isBiometricLockingEnabledInternal(): Boolean = secureDataInternal.isFidoBiometricEnabled

    /** Whether the fingerprint lock of the SDK's versions before FIDO is on. */
    internal fun isPreFidoFingerprintLockingEnabledInternal(): Boolean = secureDataInternal.isLegacyFingerprintEnabled == true

    internal val isScreenLockingEnabledInternal: Boolean
        @JvmName("screenLockingEnabled") get() = secureDataInternal.isFidoScreenLockEnabled

    internal fun isScreenLockingEnabledInternal(): Boolean = secureDataInternal.isFidoScreenLockEnabled

    internal val isPasskeyLockingEnabledInternal: Boolean
        @JvmName("passkeyLockingEnabled") get() = secureDataInternal.isFidoPasskeyAuthEnabled

    internal fun isPasskeyLockingEnabledInternal(): Boolean = secureDataInternal.isFidoPasskeyAuthEnabled

    /** Whether any FIDO lock (biometric, screen lock or passkey) is on. */
    @Suppress("FunctionName")
    internal fun _checkFidoEnabledInternal(): Boolean =
        isBiometricLockingEnabledInternal() || isScreenLockingEnabledInternal() || isPasskeyLockingEnabledInternal()

    /** The longest lock duration the configuration allows, in minutes. */
    internal val maxLockDurationMinutesInternal: Int
        get() = LockDuration.INFREQUENTLY.seconds / 60

    /** Stores the lock duration chosen by the user. */
    internal fun setLockDurationInternal(lockDuration: LockDuration) {
        secureDataInternal.transactionBlocking { it.fidoLockDurationSeconds = lockDuration.seconds }
    }

    /** The lock duration in force: the user's choice, else the offering's default. */
    internal val lockDurationInternal: LockDuration
        get() = secureDataInternal.fidoLockDurationSeconds
            ?.let { seconds -> LockDuration.values().firstOrNull { it.seconds == seconds } }
            ?: identityConfiguration.testingConfiguration.defaultApplicationLockDuration
            ?: configurationUtilInternal.getDefaultApplicationLockDuration(_offeringId)

    /** Events of the sign-in screens, collected by the [IdentityClient] that owns this client. */
    val internalIdentityEvents: MutableSharedFlow<InternalEvent> = MutableSharedFlow(extraBufferCapacity = 64)

    internal var identityClient: IdentityClient? = null
        private set

    internal fun setIdentityClient(identityClient: IdentityClient) {
        this.identityClient = identityClient
    }

    @JvmName("authorizationStateFlowOf")
    internal fun setAuthorizationStateFlow(authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>) {
        _authorizationStateFlow = authorizationStateFlow
    }

    /** The OkHttp client every network call of the SDK is built on, with the app's own settings. */
    val baseOkHttpClient: OkHttpClient by lazy {
        identityConfiguration.okHttpClientBuilder?.build() ?: OkHttpClient()
    }

    /** Risk profiling through ThreatMetrix; its session id is kept in the store. */
    val riskProfiler: RiskProfiler by lazy {
        TrustDefenderRiskProfiler(
            adapterId = configurationUtilInternal.riskProfilingAdapterId,
            threatMetrixOrganizationId = configurationUtilInternal.threatMetrixOrganizationId,
            context = contextInternal,
            offeringId = _offeringId,
            cacheProvider = object : RiskProfiler.CacheProvider {
                override var sessionId: String?
                    get() = secureDataInternal.sessionId
                    set(value) { secureDataInternal.transactionBlocking { it.sessionId = value } }
                override var sessionIdSavedDateTime: Date?
                    get() = secureDataInternal.sessionIdSavedDateTime
                    set(value) { secureDataInternal.transactionBlocking { it.sessionIdSavedDateTime = value } }
            },
            testingForceFailure = testingConfiguration.forceRiskProfilingFailure,
            enableRiskLocationCollection = enableRiskLocationCollection,
            onFailure = { message -> Logger.getInstance().logWarn("Risk profiling failed: $message") },
            onTimedMeasurement = { _, _ -> }
        )
    }

    /** Client credentials and tokens of this client, read from and written to the store. */
    val authProvider: AuthProvider = object : AuthProvider {
        override val clientId: String? get() = secureDataInternal.clientId
        override val clientSecret: String? get() = secureDataInternal.clientSecret
        override val refreshToken: String? get() = secureDataInternal.refreshToken
        override val proxyAccessToken: String? get() = secureDataInternal.proxyAccessToken
        override val proxyClientId: String? get() = secureDataInternal.proxyClientId
        override val proxyClientSecret: String? get() = secureDataInternal.proxyClientSecret
        override val isActivationRequired: Boolean get() = clientId == null || clientSecret == null

        override fun hasValidProxyAccessToken(): Boolean = secureDataInternal.transactionBlocking {
            val now = Date()
            it.proxyAccessToken != null &&
                it.proxyAccessTokenValidStartDateTime?.after(now) == false &&
                it.proxyAccessTokenValidEndDateTime?.after(now) == true
        }

        override suspend fun activateClient() {
            oAuthClient.getClientIdAndSecret()
        }

        override suspend fun activateProxyClient() {
            val response = httpClientInternal.authorizationService.activateClient(
                appToken = appToken,
                clientContext = IntuitClientContext(AndroidDeviceInfo).value
            ).await()
            secureDataInternal.transactionBlocking {
                it.proxyClientId = response.clientId
                it.proxyClientSecret = response.clientSecret
            }
        }

        override fun storeAccessAndRefreshTokens(response: AuthorizationService.AccessAndRefreshTokenResponse, debugContext: Boolean) {
            val now = Date()
            val accessTokenSeconds = testingConfiguration.accessTokenExpirationOverride?.inWholeSeconds ?: response.expiresIn
            val refreshTokenSeconds = testingConfiguration.refreshTokenExpirationOverride?.inWholeSeconds ?: response.refreshTokenExpiresIn
            if (debugContext) Logger.getInstance().logSensitive("Storing tokens valid for $accessTokenSeconds s (refresh $refreshTokenSeconds s)")
            secureDataInternal.transactionBlocking {
                it.accessToken = response.accessToken
                it.accessTokenValidStartDateTime = now
                it.accessTokenValidEndDateTime = Date(now.time + accessTokenSeconds * 1000)
                if (response.refreshToken != null) {
                    it.refreshToken = response.refreshToken
                    it.refreshTokenValidStartDateTime = now
                    it.refreshTokenValidEndDateTime = refreshTokenSeconds?.let { seconds -> Date(now.time + seconds * 1000) }
                }
            }
        }

        override fun storeProxyAccessToken(response: AuthorizationService.AccessTokenResponse) {
            val now = Date()
            secureDataInternal.transactionBlocking {
                it.proxyAccessToken = response.accessToken
                it.proxyAccessTokenValidStartDateTime = now
                it.proxyAccessTokenValidEndDateTime = Date(now.time + response.expiresIn * 1000)
            }
        }

        override fun storeUsernameAutogenerated(isUsernameAutogenerated: Boolean?) {
            secureDataInternal.transactionBlocking { it.isUsernameAutogenerated = isUsernameAutogenerated }
        }

        override fun deleteTokenData() {
            runBlocking { secureDataInternal.deleteTokenDataAsync().await() }
        }

        override fun deleteRealmData() {
            secureDataInternal.deleteRealmIds()
        }

        override fun deleteAllData() {
            deleteTokenData()
            secureDataInternal.transactionBlocking {
                it.clientId = null
                it.clientSecret = null
                it.proxyAccessToken = null
                it.proxyAccessTokenValidStartDateTime = null
                it.proxyAccessTokenValidEndDateTime = null
                it.username = null
                it.userIdPseudonym = null
                it.isUsernameAutogenerated = null
            }
        }
    }

    /** Whether the proxy client still has to be activated (its id or secret is not stored). */
    internal val isProxyActivationRequiredInternal: Boolean
        get() = authProvider.proxyClientId == null || authProvider.proxyClientSecret == null

    /** The HTTP client of the sign-in services, on the hosts the configuration names. */
    val httpClientInternal: HttpClient by lazy {
        HttpClient(
            context = contextInternal,
            authorizationServerBaseUrl = configurationUtilInternal.authorizationServerBaseUrl,
            remoteLoggingServerBaseUrl = configurationUtilInternal.remoteLoggingServerBaseUrl,
            factorsServerBaseUrl = configurationUtilInternal.factorsServerBaseUrl,
            federationServerBaseUrl = configurationUtilInternal.federationServerBaseUrl,
            credentialsServerBaseUrl = configurationUtilInternal.credentialsServerBaseUrl,
            consentServerBaseUrl = configurationUtilInternal.consentServerBaseUrl,
            authProvider = authProvider,
            riskProfiler = riskProfiler,
            captchaProvider = IntuitCaptchaProvider(
                authClient = this,
                context = contextInternal,
                appToken = appToken,
                offeringId = _offeringId,
                captchaBaseUrl = configurationUtilInternal.signInCaptchaUrl,
                redirectUrl = configurationUtilInternal.redirectUrl,
                secureWindow = { identityConfiguration.windowManagerSecureFlag }
            ),
            uniqueIdentifier = uniqueIdentifier,
            offeringId = _offeringId,
            testingConfiguration = testingConfiguration,
            appGroup = configurationUtilInternal.intuitAppGroup,
            baseOkHttpClient = baseOkHttpClient
        )
    }

    private val mockOAuthClient: OAuthClient? = mockOAuthClient

    /** Activates this client and gets its client-credentials tokens, keeping them in the store. */
    val oAuthClient: OAuthClient by lazy {
        mockOAuthClient ?: OAuthClient(
            oAuthService = HttpClientOAuthService(httpClientInternal),
            oAuthStorage = SecureDataOAuthStorage(secureDataInternal),
            clientContext = IntuitClientContext(AndroidDeviceInfo),
            appToken = AppToken(appToken)
        )
    }

    /** Scope of the work this client starts on its own; it runs on the main thread. */
    internal val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Serializes authorization checks, so two never refresh the access token at once. */
    internal val authMutex = Mutex()

    /** Whether the app has been locked (its user stays signed in behind the lock). */
    /**
     * Stores the session's access and refresh tokens; [isTokenRestricted] marks tokens of a sign-in
     * that still needs more steps.
     */
    internal fun storeAccessAndRefreshTokensInternal(authToken: SignInOAuth2Session, isTokenRestricted: Boolean) {
        secureDataInternal.transactionBlocking { StoreTokensTransaction(isTokenRestricted, authToken)(it) }
    }

    /** Stores the tokens of a token response; answers the user id pseudonym its id token names, if any. */
    internal fun storeAccessAndRefreshTokensInternal(response: AuthorizationService.AccessAndRefreshTokenResponse, isTokenRestricted: Boolean): String? {
        val pseudonymId = Ref.ObjectRef<String>()
        secureDataInternal.transactionBlocking { StoreTokensResponseTransaction(isTokenRestricted, response, pseudonymId)(it) }
        return pseudonymId.element
    }

    /** Whether this app's client still has to be activated (it has no client id and secret yet). */
    internal val isActivationRequiredInternal: Boolean
        get() = authProvider.isActivationRequired

    @JvmName("activationRequiredInternalOf")
    internal fun isActivationRequiredInternal(): Boolean = isActivationRequiredInternal

    /** The state token of the last partner sign-in URL built; its response must carry the same. */
    internal var lastSignInStateToken: String? = null

    internal fun isApplicationLockedInternal(): Boolean = secureDataInternal.fidoLockedDateTime != null

    internal fun lockApplicationInternal() {
        secureDataInternal.transactionBlocking { it.fidoLockedDateTime = Date() }
    }

    internal fun unlockApplicationInternal() {
        secureDataInternal.transactionBlocking { it.fidoLockedDateTime = null }
    }

    /** The state read from the store; a lock counts once its lock duration has passed. */
    internal val internalAuthorizationState: InternalAuthorizationState
        get() {
            val now = Date()
            val lockDurationMillis = lockDurationInternal.seconds * 1000L
            return secureDataInternal.transactionBlocking {
                val lockedDateTime = it.fidoLockedDateTime
                when {
                    it.refreshToken == null || it.refreshTokenValidEndDateTime?.after(now) == false -> InternalAuthorizationState.SIGNED_OUT
                    lockedDateTime != null && now.time - lockedDateTime.time >= lockDurationMillis -> InternalAuthorizationState.APPLICATION_LOCKED
                    it.accessToken == null || it.accessTokenValidEndDateTime?.after(now) != true -> InternalAuthorizationState.REFRESH_ACCESS_TOKEN_REQUIRED
                    else -> InternalAuthorizationState.SIGNED_IN
                }
            }
        }

    internal val authorizationStateInternal: AuthorizationState
        get() = when (internalAuthorizationState) {
            InternalAuthorizationState.SIGNED_OUT -> AuthorizationState.SIGNED_OUT
            InternalAuthorizationState.APPLICATION_LOCKED -> AuthorizationState.APPLICATION_LOCKED
            InternalAuthorizationState.REFRESH_ACCESS_TOKEN_REQUIRED, InternalAuthorizationState.SIGNED_IN -> AuthorizationState.SIGNED_IN
        }

    /** Puts the state read from the store into the shared state flow. */
    fun updateAuthorizationStateFlow() {
        _authorizationStateFlow?.value = authorizationStateInternal.toIdentityAuthorizationState()
    }

    /** The headers a web request of the signed-in user carries. */
    internal val webRequestAuthorizationHeadersInternal: Map<String, String>
        get() = secureDataInternal.accessToken?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()

    /** How the last sign-out in this process came about; null before the first one. */
    internal var lastSignOutReasonInternal: InternalSignOutReason? = null

    /** Whether no OAuth session is held (no refresh token stored). */
    internal fun isOauthSignedOutInternal(): Boolean = authProvider.refreshToken == null

    /** Whether the last sign-out was asked for by the user. */
    internal fun wasSignOutUserInitiatedInternal(): Boolean = lastSignOutReasonInternal == InternalSignOutReason.UserInitiated

    /**
     * Signs the user out on this device: the tokens, realm and lock are removed, the state flow
     * shows signed out and the sign-out event goes to the identity client.
     */
    @Suppress("FunctionName")
    internal fun _signOutInternal(reason: InternalSignOutReason) {
        Logger.getInstance().logInfo("Signing out: $reason")
        lastSignOutReasonInternal = reason
        authProvider.deleteTokenData()
        unlockApplicationInternal()
        updateAuthorizationStateFlow()
        internalIdentityEvents.tryEmit(InternalEvent.SignOutCompleted)
    }

    /**
     * Signs the user out as [_signOutInternal] does, off the main thread, then tells
     * [completionHandler] on the main thread.
     */
    @Suppress("FunctionName")
    internal fun _signOutAsyncInternal(reason: InternalSignOutReason, completionHandler: SignOutCompletionHandler?) {
        coroutineScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    _signOutInternal(reason)
                    null
                } catch (e: Exception) {
                    e
                }
            }
            completionHandler?.onSignOutCompleted(error)
        }
    }

    /** Refreshes the access token (for the given realms) in the background and tells [completionHandler]. */
    internal fun refreshAccessTokenAsyncInternal(
        scopes: Collection<String>?,
        realmId: String?,
        userContextRealmId: String?,
        completionHandler: RefreshAccessTokenCompletionHandler?
    ) {
        httpClientInternal.refreshAccessTokenAsync(scopes, realmId, userContextRealmId, completionHandler, null)
    }

    /** Refreshes the access token (for the given realms) and answers the scopes granted. */
    internal suspend fun refreshAccessTokens(
        scopes: Collection<String>?,
        realmId: String?,
        userContextRealmId: String?
    ): RefreshAccessTokenResult =
        RefreshAccessTokenResult(
            httpClientInternal.refreshAccessToken(scopes, realmId, userContextRealmId).scope?.split(" ") ?: scopes
        )

    /** The Authorization header value of the signed-in user's requests. */
    val authorizationHeader: String
        get() = "Bearer ${secureDataInternal.accessToken.orEmpty()}"

    /** Runs risk profiling and answers the headers that carry its result. */
    suspend fun performRiskProfiling(): Map<String, String> =
        riskProfiler.profileForHttpHeaders(com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext.APP_INITIATED)
}
