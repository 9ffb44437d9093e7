package com.intuit.identity

import android.content.Context
import android.content.SharedPreferences

import com.intuit.IdentityDependencies
import com.intuit.authz.AuthZController
import com.intuit.authz.http.AuthZService
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.auth.AuthenticationController
import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.config.ConfigurationController
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusFeature
import com.intuit.identity.feature.credential.CredentialFeature
import com.intuit.identity.feature.factors.FactorsFeature
import com.intuit.identity.feature.federation.FederationFeature
import com.intuit.identity.feature.fido.FidoFeature
import com.intuit.identity.feature.hydration.HydrationFeature
import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService
import com.intuit.identity.feature.profile.ProfileFeature
import com.intuit.identity.feature.profilevalidation.ProfileValidationFeature
import com.intuit.identity.feature.signup.SignUpFeature
import com.intuit.identity.feature.sio.SIOFeature
import com.intuit.identity.feature.stepup.http.AuthenticationSessionService
import com.intuit.identity.http.IdentityHttpServices
import com.intuit.identity.http.IdentityNetworkClient
import com.intuit.identity.http.interceptors.captcha.IntuitCaptchaProvider
import com.intuit.identity.http.remediation.SecurityCategoryGreenRemediationHandler
import com.intuit.identity.http.remediation.SecurityCategoryOrangeRemediationHandler
import com.intuit.identity.http.remediation.handlers.CollectConfirmEmailRemediationHandler
import com.intuit.identity.http.remediation.handlers.CollectConfirmPhoneRemediationHandler
import com.intuit.identity.http.remediation.handlers.CollectEmailRemediationHandler
import com.intuit.identity.http.remediation.handlers.CollectPasswordRemediationHandler
import com.intuit.identity.http.remediation.handlers.CollectPhoneRemediationHandler
import com.intuit.identity.http.remediation.handlers.ReCaptchaRemediationHandler
import com.intuit.identity.http.remediation.handlers.RecentUafCredentialRemediationHandler
import com.intuit.identity.http.remediation.handlers.SessionHasRecentAuthRemediationHandler
import com.intuit.identity.platform.AndroidNetworkState
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.DeviceInfo
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.identity.telemetry.performance.Stopwatch
import com.intuit.identity.util.cookie.AndroidCookieManager
import com.intuit.networking.remediation.RemediationController
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Entry point that wires the identity features around one AuthorizationClient. Most collaborators
 * are built lazily on first access, but construction itself forces the HTTP stack and registers
 * this instance with the authorization client and MetricsEventBroadcaster.
 */
public class IdentityClient(
    internal val context: Context,
    public val configuration: IdentityConfiguration,
    internal val identityDependencies: IdentityDependencies,
    internal val authorizationClient: AuthorizationClient,
    uniqueIdentifier: UniqueIdentifier,
    uuidFactory: UuidFactory,
    buildInfo: BuildInfo,
    deviceInfo: DeviceInfo,
    deviceIdentifier: DeviceIdentifier,
    appLifecycleController: AppLifecycleController,
    sharedPreferences: SharedPreferences
) {
    internal val uniqueIdentifier: UniqueIdentifier
    private val uuidFactory: UuidFactory
    private val buildInfo: BuildInfo
    private val deviceInfo: DeviceInfo
    internal val deviceIdentifier: DeviceIdentifier
    internal val appLifecycleController: AppLifecycleController
    private val sharedPreferences: SharedPreferences

    /**
     * The authorization client holds this same object after init, so its updates and this class's
     * reads share one state.
     */
    private val _authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>

    internal val identityPerformanceInteraction: IntuitIdentityPerformanceInteraction

    private val captchaProviderDelegate: Lazy<IntuitCaptchaProvider>
    private val captchaProvider: IntuitCaptchaProvider get() = captchaProviderDelegate.value

    private val authZControllerDelegate: Lazy<AuthZController>
    public val authZController: AuthZController get() = authZControllerDelegate.value

    private val authenticationControllerDelegate: Lazy<AuthenticationController>
    public val authenticationController: AuthenticationController get() = authenticationControllerDelegate.value

    private val remediationControllerDelegate: Lazy<RemediationController>
    internal val remediationController: RemediationController get() = remediationControllerDelegate.value

    private val identityNetworkClientDelegate: Lazy<IdentityNetworkClient>
    public val identityNetworkClient: IdentityNetworkClient get() = identityNetworkClientDelegate.value

    private val httpServicesDelegate: Lazy<IdentityHttpServices>
    private val httpServices: IdentityHttpServices get() = httpServicesDelegate.value

    private val authenticationSessionServiceDelegate: Lazy<AuthenticationSessionService>
    public val authenticationSessionService: AuthenticationSessionService get() = authenticationSessionServiceDelegate.value

    public val metricEventBroadcaster: MetricEventBroadcaster

    private val hydrationFeatureDelegate: Lazy<HydrationFeature>
    public val hydrationFeature: HydrationFeature get() = hydrationFeatureDelegate.value

    private val authZServiceDelegate: Lazy<AuthZService>
    public val authZService: AuthZService get() = authZServiceDelegate.value

    private val sioFeatureDelegate: Lazy<SIOFeature>
    public val sioFeature: SIOFeature get() = sioFeatureDelegate.value

    private val signUpFeatureDelegate: Lazy<SignUpFeature>
    public val signUpFeature: SignUpFeature get() = signUpFeatureDelegate.value

    private val credentialFeatureDelegate: Lazy<CredentialFeature>
    internal val credentialFeature: CredentialFeature get() = credentialFeatureDelegate.value

    private val profileValidationFeatureDelegate: Lazy<ProfileValidationFeature>
    public val profileValidationFeature: ProfileValidationFeature get() = profileValidationFeatureDelegate.value

    private val profileFeatureDelegate: Lazy<ProfileFeature>
    internal val profileFeature: ProfileFeature get() = profileFeatureDelegate.value

    private val fidoFeatureDelegate: Lazy<FidoFeature>
    public val fidoFeature: FidoFeature get() = fidoFeatureDelegate.value

    private val factorsFeatureDelegate: Lazy<FactorsFeature>
    public val factorsFeature: FactorsFeature get() = factorsFeatureDelegate.value

    private val contactInfoStatusFeatureDelegate: Lazy<ContactInfoStatusFeature>
    public val contactInfoStatusFeature: ContactInfoStatusFeature get() = contactInfoStatusFeatureDelegate.value

    private val idProofingServiceDelegate: Lazy<OkHttpIDProofingService>
    public val idProofingService: OkHttpIDProofingService get() = idProofingServiceDelegate.value

    private val federationFeatureDelegate: Lazy<FederationFeature>
    public val federationFeature: FederationFeature get() = federationFeatureDelegate.value

    internal val internalEvents: MutableSharedFlow<InternalEvent>
    internal val _identityEvents: MutableSharedFlow<IdentityEvent>
    public val identityEvents: SharedFlow<IdentityEvent>
    public val clientCredentialsProvider: ClientCredentialsProvider

    /**
     * The getter sits above its delegate's declaration, which is fine because it only runs on
     * access. Reading it inside init before line 344 hits an unassigned delegate.
     */
    public val passkeysRollout: PasskeysRollout get() = passkeysRolloutDelegate.value
    private val passkeysRolloutDelegate: Lazy<PasskeysRollout>

    init {
        this.uniqueIdentifier = uniqueIdentifier
        this.uuidFactory = uuidFactory
        this.buildInfo = buildInfo
        this.deviceInfo = deviceInfo
        this.deviceIdentifier = deviceIdentifier
        this.appLifecycleController = appLifecycleController
        this.sharedPreferences = sharedPreferences
        // Seeds the flow with the authorization client's state at construction time. Later changes
        // arrive only through the flow handed back to the client below.
        this._authorizationStateFlow = MutableStateFlow(authorizationClient.authorizationState.toIdentityAuthorizationState())

        this.identityPerformanceInteraction = configuration.identityPerformanceInteraction
        // The cast throws ClassCastException on first access if authorizationClient is not an
        // AuthorizationClientInternal. That first access happens during init, through
        // remediationController.
        this.captchaProviderDelegate = lazy {
            IntuitCaptchaProvider(
                authorizationClient as AuthorizationClientInternal, context,
                appToken = configuration.appToken.value,
                assetAlias = configuration.assetAlias.value,
                signInUrl = authorizationClient.configurationUtilInternal.getSignInCaptchaUrl(),
                redirectUrl = authorizationClient.configurationUtilInternal.getRedirectUrl(),
                signInCallback = captchaSignInCallback(this)
            )
        }

        // First access also forces remediationController and, through it, captchaProvider.
        this.authZControllerDelegate = lazy { AuthZController(this, remediationController) }

        this.authenticationControllerDelegate = lazy { AuthenticationController(this) }

        // Building this list forces captchaProvider, because the ReCaptcha handler takes the
        // provider itself, not a lazy reference to it.
        this.remediationControllerDelegate = lazy {
            RemediationController(environment = configuration.environment,
                handlers = listOf<RemediationHandler>(
                    ReCaptchaRemediationHandler(captchaProvider),
                    CollectEmailRemediationHandler(this),
                    CollectPhoneRemediationHandler(this),
                    CollectPasswordRemediationHandler(this),
                    CollectConfirmEmailRemediationHandler(this),
                    CollectConfirmPhoneRemediationHandler(this),
                    RecentUafCredentialRemediationHandler(this),
                    SecurityCategoryGreenRemediationHandler(this),
                    SecurityCategoryOrangeRemediationHandler(this),
                    RecentUafCredentialRemediationHandler(this),
                    SessionHasRecentAuthRemediationHandler(this)))
        }

        // Each Lazy uses the default synchronized mode, so concurrent first access builds one
        // instance.
        this.identityNetworkClientDelegate = lazy {
            IdentityNetworkClient(
                assetAlias = configuration.assetAlias,
                resolvedIntuitAppGroup = configuration.resolvedIntuitAppGroup,
                uniqueIdentifier = uniqueIdentifier,
                uuidFactory = uuidFactory,
                buildInfo = buildInfo,
                deviceInfo = deviceInfo,
                deviceIdentifier = deviceIdentifier,
                riskProfiler = riskProfiler,
                authenticationProvider = authorizationClient.authProvider,
                remediationController = remediationController,
                testingConfiguration = configuration.testingConfiguration,
                clientCredentialsProvider = clientCredentialsProvider,
                errorHandler = errorHandler,
                identityClient = this
            )
        }

        this.httpServicesDelegate = lazy {
            IdentityHttpServices(
                context = context,
                identityNetworkClient = identityNetworkClient,
                configurationUtil = authorizationClient.configurationUtilInternal,
                testingConfiguration = configuration.testingConfiguration,
                httpClient = authorizationClient.httpClientInternal,
                okHttpClient = authorizationClient.baseOkHttpClient,
                errorHandler = errorHandler)
        }

        // Shares httpServices.profileService with profileFeature, so both talk through one service
        // object.
        this.authenticationSessionServiceDelegate = lazy {
            AuthenticationSessionService(
                profileService = httpServices.profileService
            )
        }

        this.metricEventBroadcaster = MetricEventBroadcaster(assetAlias = configuration.assetAlias)

        // This feature gets its own MetricEventBroadcaster, Stopwatch, network state and cookie
        // manager, not the shared metricEventBroadcaster above.
        this.hydrationFeatureDelegate = lazy {
            HydrationFeature(
                httpService = this.httpServices.graphQLService,
                uniqueIdentifier = this.uniqueIdentifier,
                assetAlias = this.configuration.assetAlias,
                stopwatch = Stopwatch(appLifecycleController = this.appLifecycleController),
                metricEventBroadcaster = MetricEventBroadcaster(assetAlias = this.configuration.assetAlias),
                networkState = AndroidNetworkState(context = this.context),
                riskProfiler = this.authorizationClient.riskProfiler,
                cookieManager = AndroidCookieManager(),
                identityPerformanceInteraction = this.identityPerformanceInteraction)
        }

        this.authZServiceDelegate = lazy {
            AuthZService(authZService = this.httpServices.authZService)
        }

        this.sioFeatureDelegate = lazy {
            SIOFeature(
                graphQLService = this.httpServices.sioGraphQLService,
                clientId = this.authorizationClient.secureDataInternal.clientId,
                identityClient = this
            )
        }

        // Forces credentialFeature and profileFeature too. Both resolve through httpServices,
        // which init has already built.
        this.signUpFeatureDelegate = lazy {
            SignUpFeature(
                signUpService = httpServices.signUpService,
                legacyHttpClient = httpServices.legacyHttpClient,
                credentialFeature = credentialFeature,
                profileFeature = profileFeature,
                identityClient = this
            )
        }

        this.credentialFeatureDelegate = lazy {
            CredentialFeature(
                graphQLService = httpServices.credentialGraphQLService,
                identityClient = this
            )
        }

        this.profileValidationFeatureDelegate = lazy {
            ProfileValidationFeature(
                profileValidationService = httpServices.profileValidationService
            )
        }

        this.profileFeatureDelegate = lazy {
            ProfileFeature(
                profileService = httpServices.profileService
            )
        }

        this.fidoFeatureDelegate = lazy {
            FidoFeature(
                fidoService = httpServices.fidoService
            )
        }

        this.factorsFeatureDelegate = lazy {
            FactorsFeature(
                factorsService = httpServices.factorsService
            )
        }

        this.contactInfoStatusFeatureDelegate = lazy {
            ContactInfoStatusFeature(
                contactInfoStatusService = httpServices.contactInfoStatusService
            )
        }

        this.idProofingServiceDelegate = lazy {
            OkHttpIDProofingService(
                okHttpIdProofingService = httpServices.idProofingService
            )
        }

        this.federationFeatureDelegate = lazy {
            FederationFeature(
                federationService = httpServices.federationService,
                oAuthClient = authorizationClient.oAuthClient,
                identityClient = this
            )
        }

        // This is the authorization client's own flow instance, so events it emits reach the
        // collector launched below.
        this.internalEvents = authorizationClient.internalIdentityEvents
        // With no replay and no buffer, an event emitted while identityEvents has no subscriber is
        // dropped. With subscribers present, emit suspends until each has taken the value.
        this._identityEvents = MutableSharedFlow()
        this.identityEvents = _identityEvents.asSharedFlow()

        // Must be assigned before line 340, because the IdentityNetworkClient lambda reads it when
        // httpServices is forced.
        clientCredentialsProvider = IdentityClientCredentialsProvider(
            oAuthClient = authorizationClient.oAuthClient,
            auxilliaryOkHttpClientBuilder = configuration.okHttpClientBuilder
        )

        // Registered before the INITIALIZE_IDENTITY_CLIENT event at the end of init is broadcast.
        MetricsEventBroadcaster.setIdentityClient(identityClient = this)

        // Ensure authorizationClient has a copy of the IdentityClient
        authorizationClient.setIdentityClient(identityClient = this)
        // Hands the same MutableStateFlow to the authorization client, so both sides read and
        // write one state object rather than copies.
        authorizationClient.setAuthorizationStateFlow(authorizationStateFlow = _authorizationStateFlow)

        // Dispatchers.Main (not Main.immediate) posts the block to run later, so collection starts
        // only after the constructor has returned and every field is set. The collector always
        // runs on the main thread. The scope is not kept, so nothing here cancels it.
        CoroutineScope(Dispatchers.Main).launch {
            internalEvents.collect(identityClientCollector(identityClient = this@IdentityClient))
        }

        // Reading httpServices here forces the lazy chain: httpServices, then
        // identityNetworkClient, then remediationController, then captchaProvider. So any value
        // those lambdas read, such as clientCredentialsProvider, must already be assigned above
        // this line. Anything assigned later, such as passkeysRolloutDelegate, must not be
        // reachable from them, or its field is still null when read.
        ConfigurationController.setRemoteConfigService(
            this.httpServices.remoteConfigService
        )

        // Assigned after the eager httpServices access above, so none of the lazies forced there
        // may touch passkeysRollout.
        passkeysRolloutDelegate = lazy {
            PasskeysRollout(sharedPreferences = this.sharedPreferences)
        }

        // Runs last, after the remote config service is set, so the reported file version and
        // targeted file come from ConfigurationController's state at that point.
        MetricsEventBroadcaster.broadcastEvent(
            eventName = MetricsEventName.INITIALIZE_IDENTITY_CLIENT.value,
            eventData = mapOf(
                MetricsAttributeName.REMOTE_CONFIGURATION_FILE_VERSION
                        to ConfigurationController.getConfig().getRemoteConfigurationFileVersion().toString(),
                MetricsAttributeName.TARGETED_REMOTE_CONFIGURATION_FILE
                        to ConfigurationController.getTargetedRemoteConfigurationFile(),
                MetricsAttributeName.IDENTITY_SERVICE_API_TESTING_CONFIGURATION_VERSION
                        to "v2"
            ),
            assetAlias = configuration.assetAlias.value,
            true
        )
    }

}
