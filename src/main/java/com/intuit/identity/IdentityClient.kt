package com.intuit.identity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.intuit.IdentityDependencies
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.DeviceInfo
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Because the constructor is private, instances can only be created from inside this class.
 */
class IdentityClient private constructor(
    @SuppressLint("StaticFieldLeak") private val context: Context,
    private val configuration: IdentityConfiguration,
    private var delegate: IdentityClientDelegate?,
    internal val identityDependencies: IdentityDependencies
) {

    /**
     * This stays null until onBeginFlow records sessionData.verifierCode.
     */
    private var verifierToken: String? = null
    private val authorizationClient: AuthorizationClient =
        AuthorizationClient(context, configuration)
    private val uniqueIdentifier = UniqueIdentifier(SharedPreferencesUuidHelper(context))
    private val uuidFactory = UuidFactory(
        uniqueIdentifier,
        UuidGeneratorRandomImpl()
    )
    private val buildInfo: BuildInfo = AndroidBuildInspector()
    private val deviceInfo: DeviceInfo = AndroidDeviceInspector(context, AndroidDeviceInfoAdapter())

    private val deviceIdentifier = DeviceIdentifier(deviceInfo, buildInfo)

    private val appLifecycleController =
        AppLifecycleController(ProcessLifecycleObserverImpl(), uuidFactory)
    private var intuitBaggage: IntuitBaggage? = null

    /**
     * This uses the same file name and mode as getSharedFile, so both read the same store.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("com.intuit.identity.SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

    private val _authorizationStateFlow =
        MutableStateFlow<IdentityAuthorizationState>(IdentityAuthorizationState.Idle)

    private val identityPerformanceInteraction: IntuitIdentityPerformanceInteraction =
        IntuitIdentityPerformanceInteraction(context = context)

    /**
     * Each lazy controller or feature is built on first access. By then construction has finished,
     * so the `this` it receives is fully initialized.
     */
    private val captchaProvider by lazy { CaptchaProvider(context) }
    private val authZController by lazy { AuthZController(this) }
    private val authenticationController by lazy { AuthenticationController(this) }
    private val remediationController by lazy { RemediationController(this) }
    private val identityNetworkClient by lazy { IdentityNetworkClient(this) }
    private val httpServices by lazy { HttpServices(this) }
    private val authenticationSessionService by lazy { AuthenticationSessionService(this) }

    private val metricEventBroadcaster = MetricEventBroadcaster()

    private val hydrationFeature by lazy { HydrationFeature(this) }
    private val authZService by lazy { AuthZService(this) }
    private val sioFeature by lazy { SioFeature(this) }
    private val signUpFeature by lazy { SignUpFeature(this) }
    private val credentialFeature by lazy { CredentialFeature(this) }
    private val profileValidationFeature by lazy { ProfileValidationFeature(this) }
    private val profileFeature by lazy { ProfileFeature(this) }
    private val fidoFeature by lazy { FidoFeature(this) }
    private val factorsFeature by lazy { FactorsFeature(this) }
    private val contactInfoStatusFeature by lazy { ContactInfoStatusFeature(this) }
    private val idProofingService by lazy { IdProofingService(this) }
    private val federationFeature by lazy { FederationFeature(this) }

    // Lifecycle events forwarded from the app lifecycle observer
    private val internalEvents = MutableSharedFlow<InternalEvent>()

    /**
     * Other classes in the module emit through this internal mutable flow, while identityEvents
     * gives a read-only view of it.
     */
    internal val _identityEvents = MutableSharedFlow<IdentityEvent>()
    private val identityEvents: SharedFlow<IdentityEvent> = _identityEvents.asSharedFlow()

    /**
     * This takes `this` during construction. At that point, properties declared below it are not
     * yet initialized, although the lazy ones are created on first access.
     */
    private val clientCredentialsProvider = ClientCredentialsProvider(this)

    private val passkeysRollout by lazy { PasskeysRollout(this) }

    private fun initialize() {
        identityPerformanceInteraction.record()
        runOnMain {
            // The observer is queued before activityLaunched so that event goes through the same
            // callback into internalEvents.
            appLifecycleController.observe { eventType, deviceIdentifier, metricQueue ->
                internalEvents.tryEmit(
                    InternalEvent(
                        eventType,
                        deviceIdentifier,
                        metricQueue
                    )
                )
            }
        }
        startAppSession()
        runOnMain {
            appLifecycleController.activityLaunched()
        }
        val lastLaunchedActivityToken =
            sharedPreferences.getString("LAST_LAUNCHED_ACTY_TKN", null)
        // A null token and an empty token both skip the re-initialize callback.
        if (lastLaunchedActivityToken?.isNotEmpty() == true) {
            // This local copy gives one read of the mutable delegate, so the null-safe call works
            // on a stable value.
            val delegate = delegate
            delegate?.onSessionReInitialize(lastLaunchedActivityToken)
        }
        // This runs last, after lifecycle observation and the app session are started.
        generateAuthorizationCode()
    }

    private fun getSharedFile(): SharedPreferences {
        return context.getSharedPreferences(
            "com.intuit.identity.SHARED_PREFERENCE_KEY",
            Context.MODE_PRIVATE
        )
    }

    private fun observeGlobalFeatureLoading() {
        runOnMain {
            // Deep links are handled only when internalConfig supplies an intentUriCallback.
            identityDependencies.internalConfig.intentUriCallback?.let { deeplinkReceiver(it) }
        }
        runOnMain {
            IntuitLifecycleObserverHandler().handleLifecycle()
        }
    }

    private fun deeplinkReceiver(callBackString: String) {
        try {
            // These are local copies because both fields are mutable properties, and Kotlin cannot
            // smart-cast them after a null check.
            val localIntuitBaggage = intuitBaggage
            val localVerifierToken = verifierToken
            // Resuming needs both the baggage and the code verifier that onBeginFlow stores; if
            // either is still null, the callback string is dropped without any result reaching the
            // delegate.
            if (localIntuitBaggage != null && localVerifierToken != null) {
                val authorizationCode =
                    AuthorizationCodeHelper().getAuthorizationCode(callBackString)

                runOnBackground {
                    authorizationClient.resumeFlow(
                        authorizationCode = authorizationCode,
                        codeVerifier = localVerifierToken,
                        onFlowSuccess = { authorizationSuccessFlow, authorizationResults ->
                            IntuitLogger.log("IdentityClient", "authorization ResumeFlow success ${authorizationResults}")
                            delegate?.onSuccess(authorizationResults.toTokenData())
                        },
                        onFlowError = { configuration, exception ->
                            IntuitLogger.error("IdentityClient", "authorization Token error : ${exception.localizedMessage}")
                            throw exception
                        }
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Failures here are logged and swallowed, unlike generateAuthorizationCode, which
            // rethrows after logging.
            IntuitLogger.error(
                message = "generateAuthorizationToken : ${throwable.localizedMessage}",
                throwable = throwable
            )
        }
    }

    /**
     * get auth code
     */
    private fun generateAuthorizationCode() {
        try {
            runOnMain {
                // enable loader
                delegate?.loading(true)
            }

            // onBeginFlow saves intuitBaggage and verifierToken here; deeplinkReceiver depends on
            // both being set before a callback URI arrives.
            runOnMain {
                authorizationClient.startFlow(
                    onBeginFlow = { intuitBaggage, sessionData, authorizationResults ->
                        IntuitLogger.log("IdentityClient", "authorization BeginFlow success")
                        // capture data from login flow
                        this.intuitBaggage = intuitBaggage
                        this.verifierToken = sessionData.verifierCode
                    },
                    onFlowSuccess = { sessionData, authorizationResults ->
                        IntuitLogger.log(
                            "IdentityClient",
                            "authorization Token success ${authorizationResults}"
                        )
                        delegate?.onSuccess(authorizationResults.toTokenData())
                    },
                    onFlowError = { configuration, exception ->
                        IntuitLogger.error(
                            "IdentityClient",
                            "authorization Token error : ${exception.localizedMessage}"
                        )
                    }
                )
            }
        } catch (throwable: Throwable) {
            // The error is logged and then rethrown, so initialize stops before it returns.
            IntuitLogger.error(
                message = "generateAuthorizationToken : ${throwable.localizedMessage}",
                throwable = throwable
            )
            throw throwable
        }

    }

    /**************************************************************************
     * Public Methods
     **************************************************************************/

    public interface IdentityClientDelegate {
        /**
         * log call back informing user has state if application is in foreground/background etc
         */
        public fun logHandler()

        /**
         * custom screen related details
         */
        fun addThemeParams(){}

        /**
         * Notify tokens to be saved by the wrap sdk
         */
        fun onSuccess(authorizationToken: AuthorizationTokenData)
        fun onError()
        fun loading(shouldShow: Boolean)
        fun setSessionIdChangeListener(callback: (String?) -> Unit)
        fun onSessionReInitialize(lastLaunchedActivityToken: String)

    }

    fun getIdentityAuthenticationStateFlow() = _authorizationStateFlow.asStateFlow()

    public fun getAccessToken() {
    }

    public fun signOut() {

    }

    /**
     * It runs only when the collector finalizes this instance, so lifecycle observation stops at
     * no fixed time.
     */
    protected fun finalize() {
        appLifecycleController.stopObserving()
    }

    fun isAuthenticated(): Boolean {
        return true
    }

    companion object {
        private lateinit var appToken: AppToken

        fun getAppToken(): AppToken {
            // appToken has no default value, so reading it before assignment throws, with a
            // message naming startAppSession().
            if (!::appToken.isInitialized) {
                throw IntuitIdentityException(message = "startAppSession() not called yet")
            }
            return appToken
        }
    }
}
