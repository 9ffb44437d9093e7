/*
 * Exposes the app-facing identity client: it forwards most calls to the internal client it
 * extends, and adds argument checks, metrics and small pieces of local state. Binding to a realm
 * and unbinding from one follow the same steps: broadcast a metric, clear the stored realm IDs,
 * check the sign-in state, then request a token refresh through an adapter to the refresh handler.
 * External web sign-in URLs combine the configuration, the client ID, the scopes, a fresh random
 * state value and a risk profiling session. Display preferences are kept as plain fields with
 * getters and setters, while FIDO suggestion decisions read the stored prompt history and report
 * each evaluation as a metric.
 */
package com.intuit.identity

import android.app.KeyguardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.util.Patterns

import com.intuit.identity.internal.stepup.StepUpUtil
import com.intuit.identity.listeners.CheckAuthorizationCompletionHandler
import com.intuit.identity.listeners.CheckIdentityAuthorizationResult
import com.intuit.identity.oauth.OAuthClient
import com.intuit.identity.partnerauth.retrievePartnerSignInUrlInternal
import com.intuit.identity.partnerauth.signInWithPartnerSignInResponseUrlInternal
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.appsso.AppSsoUser
import com.intuit.iip.common.util.FidoUtil
import com.intuit.iip.common.util.extensions.buildIntentForAuthorizationClientActivity
import com.intuit.iip.common.util.extensions.checkAuthorizationAsyncInternal
import com.intuit.iip.common.util.extensions.checkAuthorizationInternal
import com.intuit.iip.common.util.SignUpSignInInputServices
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.ParamValidator
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.exception.InvalidThreadException
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.getInternalUserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import com.intuit.spc.authorization.handshake.internal.security.deleteLockDuration
import com.intuit.spc.authorization.handshake.internal.security.deleteRealmIds
import com.intuit.spc.authorization.handshake.internal.transactions.ApplicationHttpTransaction

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Public client whose constructors pass everything to the internal base; many properties here only
 * expose base fields under public or internal names.
 */
class AuthorizationClient: AuthorizationClientInternal {
    /**
     * Callback pair for realm binding and unbinding; it is adapted to the refresh handler before
     * the refresh starts, so both outcomes of the refresh reach this interface unchanged.
     */
    interface BindToRealmCompletionHandler {
        fun refreshAccessTokenCompleted(scopes: Collection<String>)
        fun refreshAccessTokenFailed(exception: Exception)
    }

    /**
     * Read anew from the base on every access; nothing is cached here.
     */
    val userIdPseudonym: String?
        get() = getInternalUserIdPseudonym()

    /**
     * Pre-production environments use a separate SMS app hash.
     */
    var smsAppHash: String? = null
        get() {
            // Checked on every read: the stored value is returned only in the two production
            // environments, and any other environment returns the pre-production hash even after a
            // value was assigned, so setting a hash and reading it back outside production yields
            // smsAppHashPreProd instead.
            val identityEnvironment = configurationUtilInternal.identityEnvironment
            return if (identityEnvironment != IdentityEnvironment.Production && identityEnvironment != IdentityEnvironment.ProductionTax) {
                smsAppHashPreProd
            } else {
                field
            }
        }

    /**
     * Only delegates to the base's backing field, so reads and writes go to the same storage the
     * base uses.
     */
    internal var namespaceId: String?
        get() = _namespaceId
        set(value) { _namespaceId = value }

    /**
     * Adapts a bind handler to the refresh handler type that the token refresh expects, forwarding
     * each callback as is.
     */
    private fun BindToRealmCompletionHandler.toRefreshAccessTokenCompletionHandler(): RefreshAccessTokenCompletionHandler {
        // The receiver is captured in a local value because inside the object expression below,
        // this refers to the anonymous handler rather than the bind handler.
        val bindToRealmCompletionHandler = this
        return object : RefreshAccessTokenCompletionHandler {
            override fun refreshAccessTokenCompleted(scopes: Collection<String>) {
                bindToRealmCompletionHandler.refreshAccessTokenCompleted(scopes)
            }

            override fun refreshAccessTokenFailed(exception: Exception) {
                bindToRealmCompletionHandler.refreshAccessTokenFailed(exception)
            }
        }
    }

    /**
     * JvmName gives these two functions the Java names scopesOf and scopesTo, keeping them apart
     * from the getScopes and setScopes names a scopes property produces on the JVM.
     */
    @JvmName("scopesOf")
    fun getScopes(): List<String> {
        return scopes
    }

    @JvmName("scopesTo")
    fun setScopes(scopes: List<String>) {
        this.scopes = scopes
    }

    internal var targetAAL: Int?
        get() = _targetAAL
        set(value) { _targetAAL = value }

    /** The assurance level set by [setAAL]; 2 until then. Unlike [targetAAL] it is never null. */
    internal var aal: Int = 2
        private set

    /** Sets [aal]; [onComplete] runs once it is set. */
    internal fun setAAL(aal: Int, onComplete: () -> Unit) {
        // The value is stored before onComplete runs, so the callback already sees the new level;
        // both steps happen synchronously on the caller's thread.
        this.aal = aal
        onComplete()
    }

    /** Sets the scopes as [setScopes] does, null as none; [onComplete] runs once they are set. */
    internal fun setScopes(scopes: List<String>?, onComplete: () -> Unit) {
        // A null list becomes an empty one, so the scopes are cleared rather than left as they
        // were.
        setScopes(scopes.orEmpty())
        onComplete()
    }

    /** The security category the app's sessions are meant to reach, set by [applySecurityCategory]. */
    internal var securityCategory: SecurityCategory? = null
        private set

    /**
     * Stores the category as given; because the setter is private, this is the only way to change
     * it.
     */
    internal fun applySecurityCategory(securityCategory: SecurityCategory) {
        this.securityCategory = securityCategory
    }

    /**
     * Replaces the whole map rather than merging into it; extraData later returns this same map.
     */
    fun setOfferingInfo(offeringInfo: Map<String, String>) {
        this.offeringInfo = offeringInfo
    }

    var offeringId: String
        get() = _offeringId
        set(value) { _offeringId = value }

    /**
     * Exposes the base's state flow, which the first constructor can supply; assigning here
     * replaces the flow the base holds.
     */
    internal var authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>?
        get() = _authorizationStateFlow
        set(value) { _authorizationStateFlow = value }

    var accountManagerExtraParameters: Map<String, String>?
        get() = _accountManagerExtraParameters
        set(value) { _accountManagerExtraParameters = value }

    /**
     * Constructor for a client with an app group and an optional state flow; it passes every
     * argument on to the base first and logs them afterwards.
     */
    @Throws(IntuitIdentityWrappedException::class)
    constructor(
        androidContext: Context,
        envType: IdentityEnvironment,
        appToken: String,
        authorizedIdentitySlot: Int,
        offeringId: String? = null,
        assetId: String? = null,
        intuitAppGroup: IntuitAppGroup? = null,
        testingConfiguration: IdentityConfiguration.TestingConfiguration,
        deviceIdentifier: DeviceIdentifier,
        uniqueIdentifier: UniqueIdentifier,
        buildInfo: BuildInfo,
        identityConfiguration: IdentityConfiguration,
        authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>? = null,
        enableRiskLocationCollection: Boolean = true
    ): super(
        androidContext,
        envType,
        appToken,
        offeringId = offeringId,
        assetId = assetId,
        authorizedIdentitySlot = authorizedIdentitySlot,
        intuitAppGroup = intuitAppGroup,
        testingConfiguration = testingConfiguration,
        deviceIdentifier = deviceIdentifier,
        uniqueIdentifier = uniqueIdentifier,
        buildInfo = buildInfo,
        identityConfiguration = identityConfiguration,
        authorizationStateFlow = authorizationStateFlow,
        enableRiskLocationCollection = enableRiskLocationCollection) {
        // The app token is logged as *** so the token itself does not reach the log, while the
        // other arguments are logged as given.
        Logger.getInstance().logMethod("androidContext", androidContext, "envType", envType, "appToken", "***", "authorizedIdentitySlot", authorizedIdentitySlot, "offeringId", offeringId, "assetId", assetId, "testingConfiguration", testingConfiguration)
    }

    /**
     * Constructor that takes the secure data store directly and an optional mock OAuth client
     * passed on to the base; here the identity slot defaults to 0, while the first constructor
     * requires it.
     */
    @Throws(IntuitIdentityWrappedException::class)
    constructor(
        androidContext: Context,
        envType: IdentityEnvironment,
        appToken: String,
        secureData: SecureData?,
        offeringId: String? = null,
        assetId: String? = null,
        authorizedIdentitySlot: Int = 0,
        testingConfiguration: IdentityConfiguration.TestingConfiguration,
        deviceIdentifier: DeviceIdentifier,
        uniqueIdentifier: UniqueIdentifier,
        buildInfo: BuildInfo,
        identityConfiguration: IdentityConfiguration,
        mockOAuthClient: OAuthClient? = null,
        enableRiskLocationCollection: Boolean = true
    ): super(
        androidContext,
        envType,
        appToken,
        secureData,
        offeringId,
        assetId,
        authorizedIdentitySlot,
        testingConfiguration = testingConfiguration,
        deviceIdentifier = deviceIdentifier,
        uniqueIdentifier = uniqueIdentifier,
        buildInfo = buildInfo,
        identityConfiguration = identityConfiguration,
        enableRiskLocationCollection = enableRiskLocationCollection,
        mockOAuthClient = mockOAuthClient) {
        // Logs like the first constructor, masking the token the same way, and also lists the
        // secure data and the mock client.
        Logger.getInstance().logMethod("androidContext", androidContext, "envType", envType, "appToken", "***", "secureData", secureData, "authorizedIdentitySlot", authorizedIdentitySlot, "offeringId", offeringId, "assetId", assetId, "testingConfiguration", testingConfiguration, "mockOAuthClient", mockOAuthClient)
    }


    /**
     * @suppress
     */
    internal var appSsoUser: AppSsoUser? = null

    /**
     * The A/B treatments the app reported for the current sign-in; their ids go into the screens'
     * metrics. Null until the app's experiment configuration provider has answered.
     */
    internal var experimentConfiguration: ExperimentConfiguration? = null

    /**
     * Read through shouldDisplayBackIcon and changed only through setDisplayBackIcon; false until
     * set.
     */
    private var shouldDisplayBackIcon: Boolean = false

    /**
     * Defaults to true, so the flag stays on unless the app turns it off with
     * setWindowManagerFlagSecure.
     */
    private var windowManagerFlagSecure: Boolean = true

    internal var requestedScreenOrientation: Int = -1

    /**
     * Starts the screens from the caller's context with an intent built for this client from the
     * flow configuration and the app token.
     */
    fun startAuthorizationClientActivity(context: Context,
                                         flowConfigs: BaseFlowConfiguration?,
                                         appToken: String)
    {
        // The intent is built only when flowConfigs is non-null; a null configuration starts
        // nothing.
        flowConfigs?.let {
            context.startActivity(
                buildIntentForAuthorizationClientActivity(context, flowConfigs, appToken))
        }
    }

    fun startAuthorizationClientActivity(context: Context,
                                         stepUpConfig: StepUpConfiguration?,
                                         appToken: String)
    {
        // The step-up configuration is converted to the older flow configuration form and passed
        // on, so a null step-up configuration also starts nothing.
        startAuthorizationClientActivity(context, stepUpConfig?.let { StepUpUtil.stepUpConfigToV1StepUpConfiguration(it) }, appToken)
    }

    internal val authorizationState: AuthorizationState
        get() = authorizationStateInternal

    val username: String?
        get()
        {
            // Any exception from reading the secure store is logged and turned into null, so a
            // null result means either no stored username or a failed read.
            return try {
                secureDataInternal.username
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                null
            }
        }

    @Throws(IntuitIdentityException::class)
    fun signOut(reason: SignOutReason) {
        // The public reason is mapped to its internal counterpart before the base performs the
        // sign-out.
        val internalSignOutReason = reason.internalSignOutReason
        _signOutInternal(internalSignOutReason)
    }

    @Throws(IntuitIdentityException::class)
    fun checkAuthorization(): CheckIdentityAuthorizationResult {
        // Blocking call: on the main thread it logs and throws an InvalidThreadException instead
        // of running; on any other thread it returns the internal result directly.
        if (Looper.getMainLooper().isCurrentThread) {
            val authException = InvalidThreadException("AuthorizationClient checkAuthorization() should not be called on the main thread.")
            Logger.getInstance().log(authException)
            throw authException
        }

        return checkAuthorizationInternal()
    }

    internal fun checkAuthorizationAsync(
        completionHandler: CheckAuthorizationCompletionHandler?
    ) {
        // Runs the check without a caller-chosen callback context; the overload below passes one
        // to choose where the handler is invoked.
        checkAuthorizationAsyncInternal(
            completionHandler = completionHandler
        )
    }

    internal fun checkAuthorizationAsync(
        callbackCoroutineContext: CoroutineContext,
        completionHandler: CheckAuthorizationCompletionHandler?
    ) {
        checkAuthorizationAsyncInternal(
            callbackCoroutineContext,
            completionHandler
        )
    }

    fun hasAuthorizationFailureResponse(httpStatusCode: Int, responseHeaders: Map<String, List<String>>?): Boolean
    {
        // The headers go through ParamValidator first, and the transaction class then decides the
        // answer from the status code and the headers.
        ParamValidator.checkIsNotNull(responseHeaders, "responseHeaders")
        return ApplicationHttpTransaction.hasAuthorizationFailureResponse(httpStatusCode, responseHeaders)
    }

    fun handleAuthorizationFailureResponse(httpStatusCode: Int, responseHeaders: Map<String, List<String>>?): Exception?
    {
        ParamValidator.checkIsNotNull(responseHeaders, "responseHeaders")
        // A transaction bound to this client handles the error; whatever it throws is returned
        // instead of thrown, and null is returned when handling finishes without an exception.
        val applicationHttpTransaction = ApplicationHttpTransaction(this)
        try
        {
            applicationHttpTransaction.handleResponseError(httpStatusCode, responseHeaders)
        } catch (e: Exception)
        {
            return e
        }

        return null
    }

    // RealmId function
    fun bindToRealmAsync(
        realmId: String?,
        userContextRealmId: String?,
        completionHandler: BindToRealmCompletionHandler?
    )
    {
        // Null realm IDs are recorded as empty strings, because the metric map holds only non-null
        // values.
        val analyticsMap: MutableMap<MetricsAttributeName, String> = mutableMapOf(
            MetricsAttributeName.EVENT_CATEGORY to MetricsEventName.BIND_TO_REALM_ASYNC.value,
            MetricsAttributeName.REALM_ID to realmId.orEmpty(),
            MetricsAttributeName.USER_CONTEXT_REALM_ID to userContextRealmId.orEmpty()
        )

        MetricsEventBroadcaster.broadcastEvent(
            MetricsEventName.BIND_TO_REALM_ASYNC.value,
            analyticsMap,
            offeringId
        )

        // The stored realm IDs are cleared before the state check, so they are gone even when the
        // call then fails for a signed-out user.
        secureDataInternal.deleteRealmIds()
        // Binding proceeds when signed in or when the application is locked; any other state
        // reports a signed-out exception through the handler and starts no refresh.
        if (authorizationState != AuthorizationState.SIGNED_IN && authorizationState != AuthorizationState.APPLICATION_LOCKED)
        {
            completionHandler?.refreshAccessTokenFailed(
                IntuitIdentityUserSignedOutException(
                    contextInternal,
                    R.string.intuit_identity_user_must_be_signed_in_to_bind_to_realm
                )
            )
            return
        }

        // Refreshes with the current scopes and both realm IDs; a null handler gives a null
        // adapter, so the refresh then runs with no callback.
        refreshAccessTokenAsyncInternal(
            scopes,
            realmId,
            userContextRealmId,
            completionHandler?.toRefreshAccessTokenCompletionHandler()
        )
    }

    fun unbindFromRealmAsync(completionHandler: BindToRealmCompletionHandler?) {
        val analyticsMap: MutableMap<MetricsAttributeName, String> = mutableMapOf(
            MetricsAttributeName.EVENT_CATEGORY to MetricsEventName.UNBIND_FROM_REALM_ASYNC.value
        )

        MetricsEventBroadcaster.broadcastEvent(
            MetricsEventName.UNBIND_FROM_REALM_ASYNC.value,
            analyticsMap,
            offeringId
        )

        secureDataInternal.deleteRealmIds()
        // Unlike binding, a locked application is refused here, and only the signed-in state goes
        // on to the refresh.
        if (authorizationState != AuthorizationState.SIGNED_IN)
        {
            completionHandler?.refreshAccessTokenFailed(
                IntuitIdentityUserSignedOutException(
                    contextInternal,
                    R.string.intuit_identity_user_must_be_signed_in_to_bind_to_realm
                )
            )
            return
        }

        // The refresh passes no realm ID and the fixed user-context value "-1" in place of any
        // values from the caller.
        refreshAccessTokenAsyncInternal(
            scopes,
            null,
            "-1",
            completionHandler?.toRefreshAccessTokenCompletionHandler()
        )
    }


    /**
     * Both deprecated checks return their internal counterparts' results unchanged.
     */
    @Deprecated("as of v6.4.0 , used for Internal Implementation")
    fun isBiometricLockingEnabled(): Boolean {
        return isBiometricLockingEnabledInternal()
    }

    @Deprecated("as of v6.4.0 , used for Internal Implementation")
    fun isScreenLockingEnabled(): Boolean {
        return isScreenLockingEnabledInternal()
    }

    /**
     * Delete biometric lock duration timer internally
     */
    internal fun deleteLockDurationInternal() {
        // The deletion is handed to the secure store's asynchronous transaction and performed on
        // the store that the transaction provides.
        secureDataInternal.transactionAsync { it.deleteLockDuration() }
    }

    /**
     * Display name for the sign in settings, depending on the available biometric type.
     */
    val signInSettingsDisplayName: String
        get() {
            // Without biometric support the generic screen lock label is used; with it,
            // fingerprint and face get their own labels, and any other type falls back to a
            // generic biometric label.
            return if (contextInternal.isBiometricAuthSupported()) {
                when (contextInternal.defaultBiometricType) {
                    BiometricType.FINGERPRINT -> contextInternal.getString(R.string.intuit_identity_fingerprint_screen_lock)
                    BiometricType.FACE -> contextInternal.getString(R.string.intuit_identity_face_screen_lock)
                    else -> contextInternal.getString(R.string.intuit_identity_biometric_screen_lock)
                }
            } else {
                contextInternal.getString(R.string.intuit_identity_screen_lock_settings)
            }
        }

    /**
     *  Screen lock function
     */
    internal fun lockApplication() {
        super.lockApplicationInternal()
    }

    internal fun unlockApplication() {
        super.unlockApplicationInternal()
    }

    /**
     * Handle callback from intent with intu URI scheme containing session restore data
     */

    fun handleCallbackFromUriScheme(uri: Uri, context: Context) {
        // A null result means the query could not be parsed for a session restore.
        val queryParams = parseUriForSessionRestore(uri)

        if (queryParams == null)
        {
            Logger.getInstance().logError("Could not parse query parameters for intent with intu URI scheme: ${uri.query}")
            // The error path runs only when the secure store holds a web sign-in user ID
            // pseudonym; otherwise the failure is only logged.
            if (secureDataInternal.signInFromWebUserIdPseudonym != null) {
                signInFromWebErrorOccurred(uri)
            }
        }
        else
        {
            // Parsed parameters rehydrate the session, with this client passed along to receive
            // it.
            rehydrateSessionFromIntuUriScheme(queryParams, context, this)
        }
    }

    var authorizationClientConfiguration: AuthorizationClientConfiguration?
        get() = _authorizationClientConfiguration
        set(value) { _authorizationClientConfiguration = value }


    // Partner Auth


    /**
     * Retrieve the URL to start the partner web sign in flow.
     *
     * @param extraParameters extra parameters to add to the sign in request
     *
     * @throws Exception when an error occurs
     * @return the request used to start the partner web sign in.
     */
    suspend fun retrievePartnerSignInUrl(
        partnerId: String,
        allowSignUp: Boolean = true,
        extraParameters: Map<String, String> = emptyMap()
    ): WebSignInRequest
    {
        // Delegates with the same arguments; by default sign-up is allowed and no extra parameters
        // are sent.
        return retrievePartnerSignInUrlInternal(
            partnerId = partnerId,
            allowSignUp = allowSignUp,
            extraParameters = extraParameters
        )
    }

    /**
     * This function is for those clients who use their own custom UserAgent to handle partner web sign in.
     * This function will take in the response url from the partner web page and complete the sign in flow
     *
     * @param url Response url from the partner web page.
     * @param identityProvider Identity Provider, please see [IdentityProvider] for a list of supported providers.
     * @param initiationContext Initiation context of the sign in.
     */
    suspend fun signInWithPartnerSignInResponseUrl(
        url: String,
        identityProvider: IdentityProvider?,
        initiationContext: InitiationContext?
    )
    {
        // Completes the sign-in from the response URL; nothing here catches errors, so exceptions
        // from the internal call reach the caller of this suspend function.
        signInWithPartnerSignInResponseUrlInternal(
            url = url,
            identityProvider = identityProvider,
            initiationContext = initiationContext
        )
    }

    /** The offering info the app set, sent with the sign-in screens' metrics. */
    internal val extraData: Map<String, String>
        get() = offeringInfo

    /**
     * The validators of the sign-in and sign-up fields: e-mail addresses and phone numbers by the
     * platform's patterns, user IDs without white space, security answers of any characters.
     */
    internal fun signUpInputValidatorsInternal(): SignUpSignInInputServices =
        SignUpSignInInputServices(
            Patterns.EMAIL_ADDRESS.pattern(),
            Patterns.PHONE.pattern(),
            "\\S+",
            ".+"
        )

    /** The URL of the web sign-in with Google. */
    internal suspend fun retrieveGoogleSignInUrlInternal(): String =
        retrieveExternalIdentitySignInUrl(ConfigurationUtil::getGoogleSignInUrl)

    /** The URL of the web sign-in of the Intuit workforce. */
    internal suspend fun retrieveIntuitWorkforceSignInUrl(): String =
        retrieveExternalIdentitySignInUrl(ConfigurationUtil::getIntuitWorkforceSignInUrl)

    /**
     * Builds the URL with [signInUrl] for this client, a new state token and the risk profiling
     * session (null when profiling failed).
     */
    private suspend fun retrieveExternalIdentitySignInUrl(
        signInUrl: suspend ConfigurationUtil.(String?, String?, Collection<String>?, String?, String?, UniqueIdentifier) -> String
    ): String {
        // The profile comes from the cache or is done now for this calling context; its session ID
        // is sent only when the result carries no error, and null is sent otherwise.
        val profileResult = riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.RETRIEVE_PARTNER_SIGN_IN_URL)
        // The reference is called as an extension on this client's configuration with the offering
        // ID, client ID, scopes, a new random UUID as state on each call, the session ID and the
        // unique identifier, in that order.
        return configurationUtilInternal.signInUrl(
            offeringId,
            secureDataInternal.clientId,
            scopes,
            UUID.randomUUID().toString(),
            profileResult.sessionId.takeIf { profileResult.error == null },
            uniqueIdentifier
        )
    }

    fun setPushToken(token: String?) {
        // The stored token lives in a preferences file private to this app.
        val prefs = (contextInternal.getSharedPreferences(
            "AUTH_CLIENT_PREFERENCES",
            Context.MODE_PRIVATE))
        val tokenStored = prefs.getString("pushToken", null)
        var credentialSyncShouldBePerformed = false
        // Equality also covers null, so passing null when nothing is stored writes nothing.
        // Example: with A stored, passing B writes B and sets the sync flag to true; passing B
        // again leaves the store alone and sets the flag back to false.
        if (token != tokenStored) {
            val editor = prefs.edit()
            editor.putString("pushToken", token)
            // commit writes synchronously, so the new token is stored before the flag is set.
            editor.commit()
            credentialSyncShouldBePerformed = true
        }
        // The flag is overwritten on every call rather than only set to true, so a later call with
        // an unchanged token clears an earlier sync request.
        shouldPerformCredentialSync = credentialSyncShouldBePerformed
    }

    fun isWindowManagerFlagSecure(): Boolean {
        return windowManagerFlagSecure
    }

    fun setDisplayBackIcon(flag: Boolean) {
        shouldDisplayBackIcon = flag
    }

    fun setWindowManagerFlagSecure(secureFlag: Boolean) {
        windowManagerFlagSecure = secureFlag
    }

    fun shouldDisplayBackIcon(): Boolean {
        return shouldDisplayBackIcon
    }

    /** Identifies the current sign-in, sign-up or step-up flow; sent with account recovery. */
    var flowId: String? = null
        private set

    /** Starts a new flow under a new identifier. */
    fun resetFlowId() {
        // Each call replaces the ID with a new random UUID; until the first call the ID stays
        // null.
        flowId = java.util.UUID.randomUUID().toString()
    }

    /**
     * Broadcasts how a registration suggestion was evaluated: the result, its reason, the mode
     * (passkey or biometric) and whether the device has a passcode.
     */
    internal fun broadcastBiometricAuthSuggestionEvaluationMetricInternal(
        result: Boolean,
        reason: FidoUtil.BiometricAuthSuggestionEvaluationReason,
        isPasskey: Boolean
    ) {
        // A missing keyguard service and a device without a secure lock both report the passcode
        // attribute as false.
        val keyguardManager = contextInternal.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        MetricsEventBroadcaster.broadcastEvent(
            MetricsEventName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION.value,
            mapOf(
                MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_RESULT to result.toString(),
                MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_REASON to reason.toString(),
                MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_MODE to if (isPasskey) "passkey" else "biometric",
                MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_DEVICE_PASSCODE_ENABLED to (keyguardManager?.isDeviceSecure == true).toString()
            ),
            offeringId
        )
    }

    /**
     * The default suggestion rule, after the enrolment checks and testing overrides: suggest when
     * never prompted; never after [MAX_REGISTRATION_PROMPTS] prompts; otherwise only once the testing
     * configuration's prompt frequency passed since the last prompt. The prompt history is
     * the passkey one for [isPasskey], else the biometric one.
     */
    internal fun shouldSuggestBiometricAuthInternal(isPasskey: Boolean): Boolean {
        // A null passkey history is treated as empty, while the biometric list is used as is.
        val history = if (isPasskey) {
            secureDataInternal.fidoPasskeyRegistrationPromptHistory.orEmpty()
        } else {
            secureDataInternal.fidoBiometricPromptedDateTimeList
        }
        // The branches are checked in order, so the count limit wins over elapsed time: with three
        // or more entries the answer is false however old the last prompt is.
        val (result, reason) = when {
            history.isEmpty() -> true to FidoUtil.BiometricAuthSuggestionEvaluationReason.NOT_PROMPTED_PREVIOUSLY
            history.size >= MAX_REGISTRATION_PROMPTS -> false to FidoUtil.BiometricAuthSuggestionEvaluationReason.MAX_PROMPT_COUNT_LIMIT_REACHED
            // Only the newest entry counts. Example: a frequency of 60 minutes is 3,600,000 ms;
            // with two entries and the latest 30 minutes old, 1,800,000 ms is less, so the result
            // is false for insufficient time, while at 90 minutes it would be true.
            System.currentTimeMillis() - history.maxOf { it.time } >=
                testingConfiguration.biometricRegistrationPromptFrequencyInMinutes * 60_000L ->
                true to FidoUtil.BiometricAuthSuggestionEvaluationReason.SUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT
            else -> false to FidoUtil.BiometricAuthSuggestionEvaluationReason.INSUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT
        }
        // Every evaluation is broadcast before the result is returned, whichever branch produced
        // it.
        broadcastBiometricAuthSuggestionEvaluationMetricInternal(result, reason, isPasskey)
        return result
    }
}

/** How often a FIDO registration is suggested at most. */
private const val MAX_REGISTRATION_PROMPTS = 3
