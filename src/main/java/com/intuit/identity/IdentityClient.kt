package com.intuit.identity

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import com.intuit.IdentityDependencies
import com.intuit.authz.AuthZController
import com.intuit.authz.http.AuthZService
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.appfabric.record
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
import com.intuit.spc.authorization.handshake.internal.IntuitCaptchaProvider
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
import com.intuit.identity.feature.federation.http.IdentityProviderAuthenticationSession
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.handshake.internal.http.requests.saveUserInfo
import com.intuit.spc.authorization.handshake.internal.http.requests.storeAccessAndRefreshTokens
import android.annotation.SuppressLint
import com.intuit.identity.feature.federation.http.IntuitBaggage
import kotlinx.coroutines.flow.asStateFlow
import com.intuit.identity.error.ErrorHandler
import com.intuit.identity.error.IdentityErrorHandler
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.identity.oauth.OAuthClient
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithTimeBasedOneTimePasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithDigitalIdentityRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest.SignInWithAccessTokenResult
import com.intuit.identity.fido.settings.ui.SignInSettingsActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import android.os.Build
import com.intuit.identity.appsso.canAttemptAppToAppSso
import com.intuit.identity.common.util.extensions.handleIntent
import com.intuit.identity.config.PasskeysConfiguration
import com.intuit.identity.partnerauth.PartnerSignInActivity
import com.intuit.identity.sso.canAttemptSignInFromWeb
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.identity.util.GooglePlayServicesUtil
import com.intuit.iip.remotesignin.handleAuthRemoteMessage
import com.intuit.identity.internal.signinup.SignInUpResultReceiver
import com.intuit.identity.internal.signinup.SignInUpResultInternal
import com.intuit.identity.internal.signinup.SignUpSignInBaseConfiguration
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.annotation.VisibleForTesting
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.feature.federation.http.createIntuitAppInitiatedBaggage
import com.intuit.identity.feature.federation.http.createIntuitCompositeBaggage
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepType
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.IdentityProviderResult
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.authz.Authorization
import com.intuit.identity.feature.sio.http.graphql.models.common.IdentityProviderOptions
import com.intuit.identity.feature.sio.http.graphql.models.common.PrincipalAccountInput
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepOption
import com.intuit.identity.internal.signinup.SignInUpUtil
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The [IdentityClient] is used to perform Identity operations like signing in and out,
 * getting info about the current user, etc.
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
    /**
     * Assigned in init from the constructor parameter of the same name and handed to the hydration
     * feature; the network client lambda captures the parameter, which holds the same value.
     */
    internal val uniqueIdentifier: UniqueIdentifier
    private val uuidFactory: UuidFactory
    private val buildInfo: BuildInfo
    private val deviceInfo: DeviceInfo
    /**
     * Its get() supplies the deviceId of every sign-in input built in this class, and the network
     * client receives the same identifier.
     */
    internal val deviceIdentifier: DeviceIdentifier
    /**
     * initialize registers a lifecycle observer on it and reports the first activity launch, both
     * on the main thread; finalize stops that observation, and the hydration feature's Stopwatch
     * is built over it.
     */
    internal val appLifecycleController: AppLifecycleController
    /**
     * initialize reads it for the last launched activity token, and PasskeysRollout receives it
     * when that delegate is first forced.
     */
    private val sharedPreferences: SharedPreferences

    /**
     * Seeded in init from the authorization client's current state and then handed to that client,
     * which pushes later changes into it; getIdentityAuthenticationStateFlow exposes it read-only
     * and currentUser combines it with the secure data flow.
     */
    private val _authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>

    /**
     * Comes straight from the configuration and may be null; initialize records it only when it is
     * present, and HydrationFeature receives the same reference.
     */
    internal val identityPerformanceInteraction: IntuitIdentityPerformanceInteraction?

    private val captchaProviderDelegate: Lazy<IntuitCaptchaProvider>
    /**
     * Reading this forces the captcha provider; the first read normally happens while the
     * remediation controller builds its ReCaptcha handler.
     */
    private val captchaProvider: IntuitCaptchaProvider get() = captchaProviderDelegate.value

    private val authZControllerDelegate: Lazy<AuthZController>
    /**
     * Built on first access with this client and the remediation controller, so the first read
     * also builds the remediation controller and the captcha provider;
     * configureAuthorizationResources is one such reader.
     */
    public val authZController: AuthZController get() = authZControllerDelegate.value

    private val authenticationControllerDelegate: Lazy<AuthenticationController>
    /**
     * Built on first access from this client alone; nothing in init reads it, so it stays unbuilt
     * until a caller needs it.
     */
    public val authenticationController: AuthenticationController get() = authenticationControllerDelegate.value

    private val remediationControllerDelegate: Lazy<RemediationController>
    /**
     * The handler list is fixed when this is first built; the network client and the AuthZ
     * controller receive this same instance, so they share one set of handlers.
     */
    internal val remediationController: RemediationController get() = remediationControllerDelegate.value

    private val identityNetworkClientDelegate: Lazy<IdentityNetworkClient>
    /**
     * First access also builds the remediation controller and reads clientCredentialsProvider,
     * which must already be assigned.
     */
    public val identityNetworkClient: IdentityNetworkClient get() = identityNetworkClientDelegate.value

    private val httpServicesDelegate: Lazy<IdentityHttpServices>
    /**
     * init forces this to obtain the remote config service, so the whole network chain is built
     * during construction rather than on demand.
     */
    private val httpServices: IdentityHttpServices get() = httpServicesDelegate.value

    private val authenticationSessionServiceDelegate: Lazy<AuthenticationSessionService>
    /**
     * Built from httpServices.profileService, the same service object the profile feature
     * receives.
     */
    public val authenticationSessionService: AuthenticationSessionService get() = authenticationSessionServiceDelegate.value

    /**
     * Created eagerly for the configured asset alias; the hydration feature builds its own
     * broadcaster with the same alias instead of using this one.
     */
    public val metricEventBroadcaster: MetricEventBroadcaster

    private val hydrationFeatureDelegate: Lazy<HydrationFeature>
    /**
     * Like the other feature getters in this class, this forces a Lazy defined in init, so the
     * feature and the HTTP services behind it exist only after something reads the getter.
     */
    public val hydrationFeature: HydrationFeature get() = hydrationFeatureDelegate.value

    private val authZServiceDelegate: Lazy<AuthZService>
    public val authZService: AuthZService get() = authZServiceDelegate.value

    private val sioFeatureDelegate: Lazy<SIOFeature>
    /**
     * Every SIO sign-in method in this class goes through this feature; the client id it receives
     * is read from secure data when the feature is first built.
     */
    internal val sioFeature: SIOFeature get() = sioFeatureDelegate.value

    private val signUpFeatureDelegate: Lazy<SignUpFeature>
    /**
     * First access also builds the credential and profile features, because the sign-up lambda
     * passes both getters as collaborators.
     */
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
    /**
     * Wraps httpServices.idProofingService and is exposed as the concrete OkHttp-based type.
     */
    public val idProofingService: OkHttpIDProofingService get() = idProofingServiceDelegate.value

    private val federationFeatureDelegate: Lazy<FederationFeature>
    /**
     * Used by signInWithIdentityProvider; it is built with the authorization client's OAuth client
     * and a back reference to this client.
     */
    public val federationFeature: FederationFeature get() = federationFeatureDelegate.value

    /**
     * The same flow object as the authorization client's internalIdentityEvents, so events emitted
     * by either side reach the collector that init starts on the main thread.
     */
    internal val internalEvents: MutableSharedFlow<InternalEvent>
    /**
     * Created with default MutableSharedFlow settings, which means no replay: a collector of
     * identityEvents only sees events emitted after it subscribes.
     */
    internal val _identityEvents: MutableSharedFlow<IdentityEvent>
    /**
     * Read-only view over _identityEvents, so outside code can collect but cannot emit.
     */
    public val identityEvents: SharedFlow<IdentityEvent>
    /**
     * Built in init from the OAuth client and the configuration's OkHttp builder, and passed into
     * the network client when that lazy is forced.
     */
    public val clientCredentialsProvider: ClientCredentialsProvider

    /**
     * The getter sits above its delegate's declaration, which is fine because it only runs on
     * access. Reading it inside init before passkeysRolloutDelegate is assigned hits an unassigned delegate.
     */
    public val passkeysRollout: PasskeysRollout get() = passkeysRolloutDelegate.value
    /**
     * Assigned near the end of init; passkeySupport reads it only in the suggestion-rollout
     * capability branch.
     */
    private val passkeysRolloutDelegate: Lazy<PasskeysRollout>

    /**
     * Order matters here: plain fields first, then lazy delegates that do no work yet, then the
     * event flows and client credentials, then global registration and event collection, then the
     * eager httpServices access, and finally the passkey delegate and the startup metric.
     */
    init {
        this.uniqueIdentifier = uniqueIdentifier
        this.uuidFactory = uuidFactory
        this.buildInfo = buildInfo
        this.deviceInfo = deviceInfo
        this.deviceIdentifier = deviceIdentifier
        this.appLifecycleController = appLifecycleController
        this.sharedPreferences = sharedPreferences
        // The flow gets a converted copy of the current state before the authorization client
        // receives it, so collectors never see an empty flow.
        this._authorizationStateFlow = MutableStateFlow(authorizationClient.authorizationState.toIdentityAuthorizationState())

        this.identityPerformanceInteraction = configuration.identityPerformanceInteraction
        // Read configuration values in the lambda are fetched at first access; the secureWindow
        // lambda reads windowManagerSecureFlag each time the provider calls it. The as cast throws
        // ClassCastException at that first access if the authorization client is not an
        // AuthorizationClientInternal.
        this.captchaProviderDelegate = lazy {
            IntuitCaptchaProvider(
                authorizationClient as AuthorizationClientInternal, context,
                appToken = configuration.appToken.value,
                offeringId = configuration.assetAlias.value,
                captchaBaseUrl = authorizationClient.configurationUtilInternal.signInCaptchaUrl,
                redirectUrl = authorizationClient.configurationUtilInternal.redirectUrl,
                secureWindow = { configuration.windowManagerSecureFlag }
            )
        }

        // The lambda reads the remediationController getter, so building the AuthZ controller
        // forces that delegate first.
        this.authZControllerDelegate = lazy { AuthZController(this, remediationController) }

        this.authenticationControllerDelegate = lazy { AuthenticationController(this) }

        // Handlers are passed in this list order together with the configured environment;
        // constructing the ReCaptcha handler reads captchaProvider, which forces the captcha
        // delegate.
        this.remediationControllerDelegate = lazy {
            RemediationController(identityEnvironment = configuration.environment,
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

        // Mixes constructor parameters with computed members: riskProfiler and errorHandler are
        // getters evaluated now, remediationController is forced, and clientCredentialsProvider
        // must be non-null by the time this runs.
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

        // Forces identityNetworkClient and takes the HTTP client, the base OkHttp client and the
        // configuration util from the authorization client; errorHandler yields a new
        // IdentityErrorHandler at this read.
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

        this.authenticationSessionServiceDelegate = lazy {
            AuthenticationSessionService(
                graphQLService = httpServices.profileService
            )
        }

        this.metricEventBroadcaster = MetricEventBroadcaster(assetAlias = configuration.assetAlias)

        // Each dependency is created fresh for this feature: a new Stopwatch over the lifecycle
        // controller, a separate MetricEventBroadcaster, an Android network state over the context
        // and a new cookie manager.
        this.hydrationFeatureDelegate = lazy {
            HydrationFeature(
                graphQLService = this.httpServices.graphQLService,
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
            AuthZService(httpService = this.httpServices.authZService)
        }

        // The client id is read from secure data when the lambda runs, which is the first access
        // of sioFeature.
        this.sioFeatureDelegate = lazy {
            SIOFeature(
                graphQLService = this.httpServices.sioGraphQLService,
                clientId = this.authorizationClient.secureDataInternal.clientId,
                identityClient = this
            )
        }

        // Reads credentialFeature and profileFeature, so building sign-up forces both of those
        // delegates as well as httpServices.
        this.signUpFeatureDelegate = lazy {
            SignUpFeature(
                graphQLService = httpServices.signUpService,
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
                graphQLService = httpServices.profileValidationService
            )
        }

        this.profileFeatureDelegate = lazy {
            ProfileFeature(
                graphQLService = httpServices.profileService
            )
        }

        this.fidoFeatureDelegate = lazy {
            FidoFeature(
                httpService = httpServices.fidoService
            )
        }

        this.factorsFeatureDelegate = lazy {
            FactorsFeature(
                httpService = httpServices.factorsService
            )
        }

        this.contactInfoStatusFeatureDelegate = lazy {
            ContactInfoStatusFeature(
                httpService = httpServices.contactInfoStatusService
            )
        }

        this.idProofingServiceDelegate = lazy {
            OkHttpIDProofingService(
                httpService = httpServices.idProofingService
            )
        }

        // Reads the oAuthClient from the authorization client when first forced;
        // signInWithIdentityProvider is its caller in this class.
        this.federationFeatureDelegate = lazy {
            FederationFeature(
                httpService = httpServices.federationService,
                oAuthClient = authorizationClient.oAuthClient,
                identityClient = this
            )
        }

        // Shares the authorization client's flow instead of creating a new one, which is what lets
        // lifecycle events and the client's own internal events reach one collector.
        this.internalEvents = authorizationClient.internalIdentityEvents
        // Default constructor with no buffer or replay; emitters need a collector before an event
        // is delivered anywhere.
        this._identityEvents = MutableSharedFlow()
        this.identityEvents = _identityEvents.asSharedFlow()

        // Must be assigned before the eager httpServices access below, because the IdentityNetworkClient lambda reads it when
        // httpServices is forced.
        clientCredentialsProvider = IdentityClientCredentialsProvider(
            oAuthClient = authorizationClient.oAuthClient,
            auxilliaryOkHttpClientBuilder = configuration.okHttpClientBuilder
        )

        // A global static slot: constructing a second client replaces the reference, so metric
        // broadcasts go through the most recently built client.
        MetricsEventBroadcaster.identityClient = this

        // Ensure authorizationClient has a copy of the IdentityClient
        authorizationClient.setIdentityClient(identityClient = this)
        // From now on the authorization client writes state changes into the flow created above,
        // which feeds the authentication state flow and currentUser.
        authorizationClient.setAuthorizationStateFlow(authorizationStateFlow = _authorizationStateFlow)

        // Launched in a new scope on the main dispatcher that nothing cancels; collecting a
        // SharedFlow does not complete on its own, so the collector stays active as long as the
        // flow does.
        CoroutineScope(Dispatchers.Main).launch {
            internalEvents.collect(identityClientCollector(identityClient = this@IdentityClient))
        }

        // Forces httpServices, and with it the network client, the remediation controller and the
        // captcha provider, then gives ConfigurationController the remote config service from
        // those services.
        ConfigurationController.setRemoteConfigService(
            this.httpServices.remoteConfigService
        )

        // Assigned after the lambdas above, so any code in init that touches passkeysRollout
        // before this point finds the delegate unassigned.
        passkeysRolloutDelegate = lazy {
            PasskeysRollout(sharedPreferences = this.sharedPreferences)
        }

        // Reports the remote configuration file version and targeted file as
        // ConfigurationController holds them at construction, with a fixed API testing version of
        // v2, and marks the event for auth metrics only.
        MetricsEventBroadcaster.broadcastEvent(
            eventName = MetricsEventName.INITIALIZE_IDENTITY_CLIENT.value,
            eventAttributes = mapOf(
                MetricsAttributeName.REMOTE_CONFIGURATION_FILE_VERSION
                        to ConfigurationController.getConfig().remoteConfigurationFileVersion.toString(),
                MetricsAttributeName.TARGETED_REMOTE_CONFIGURATION_FILE
                        to ConfigurationController.getTargetedRemoteConfigurationFile(),
                MetricsAttributeName.IDENTITY_SERVICE_API_TESTING_CONFIGURATION_VERSION
                        to "v2"
            ),
            offeringId = configuration.assetAlias.value,
            isLoggedToAuthMetricsOnly = true
        )
    }

    /**
     * Set by the begin-flow callback in generateAuthorizationCode; deeplinkReceiver needs it
     * non-null to resume the flow, and evaluateAuth sends an empty string when it is null.
     */
    internal var verifierToken: String? = null

    /**
     * Set by the begin-flow callback, replaced during signInWithIdentityProvider and cleared when
     * federation fails or a partner flow ends without success; most SIO requests in this class
     * send its current value.
     */
    internal var intuitBaggage: IntuitBaggage? = null

    /**
     * Runs the session start in order: record performance, observe lifecycle, start the app
     * session, report the activity launch, replay a stored activity token to the delegate, then
     * begin the authorization flow.
     */
    private fun initialize() {
        identityPerformanceInteraction?.record()
        runOnMain {
            // Each lifecycle callback becomes an InternalEvent of event type, device identifier
            // and metric queue; tryEmit adds it without suspending, so the plain callback can
            // publish into internalEvents.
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
        // Runs synchronously; when initialize is called off the main thread, the observer
        // registration above and the launch report below are posted and run only after this and
        // the rest of initialize.
        startAppSession()
        // Posted separately from the observer registration; two posts from the same thread run on
        // the main looper in the order they were posted.
        runOnMain {
            appLifecycleController.activityLaunched()
        }
        // A missing key yields null, and the null-or-empty check below treats null and an empty
        // value alike, so either skips the replay.
        val lastLaunchedActivityToken =
            sharedPreferences.getString("LAST_LAUNCHED_ACTY_TKN", null)
        if (lastLaunchedActivityToken?.isNotEmpty() == true) {
            // Reads the delegate property once into a local, so the null check and the call use
            // the same reference even if another thread replaces it.
            val delegate = delegate
            delegate?.onSessionReInitialize(lastLaunchedActivityToken)
        }
        // Runs last, after the session has started, and asks the authorization client to begin its
        // flow.
        generateAuthorizationCode()
    }

    /** Runs [block] at once on the main thread, or posts it there from any other thread. */
    private fun runOnMain(block: () -> Unit) {
        // When the call comes from the main thread, block has finished before runOnMain returns;
        // otherwise it runs later, so callers must not depend on its effects right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    private fun runOnBackground(block: suspend CoroutineScope.() -> Unit) {
        // Each call launches in a new IO scope that is not joined; launch returns at once, so
        // anything block throws is not seen by the caller's try block.
        CoroutineScope(Dispatchers.IO).launch(block = block)
    }

    /**
     * Opens the app-private preferences file under a fixed name; Android returns the same
     * SharedPreferences instance for repeated calls with that name.
     */
    private fun getSharedFile(): SharedPreferences {
        return context.getSharedPreferences(
            "com.intuit.identity.SHARED_PREFERENCE_KEY",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Posts two separate main-thread blocks, the deep link handling first and then the lifecycle
     * observer setup, and they run in that order.
     */
    private fun observeGlobalFeatureLoading() {
        runOnMain {
            // Only runs the deep link receiver when the internal config holds a callback string; a
            // null callback skips it.
            identityDependencies.internalConfig.intentUriCallback?.let { deeplinkReceiver(it) }
        }
        runOnMain {
            // Builds a new handler on each call of observeGlobalFeatureLoading and lets it
            // register for lifecycle handling.
            IntuitLifecycleObserverHandler().handleLifecycle()
        }
    }

    /**
     * Completes the authorization flow started in generateAuthorizationCode: it needs the baggage
     * and verifier code captured by the begin-flow callback, extracts the authorization code from
     * the callback string and resumes the flow on a background thread.
     */
    private fun deeplinkReceiver(callBackString: String) {
        try {
            // Both fields are copied into locals so the null checks and the background resume use
            // the same values, even if a later flow overwrites the fields.
            val localIntuitBaggage = intuitBaggage
            val localVerifierToken = verifierToken
            // If either value is missing, because the begin-flow callback has not run yet, nothing
            // happens and no error is reported.
            if (localIntuitBaggage != null && localVerifierToken != null) {
                // Parsing happens on the calling thread, inside the try, so a malformed callback
                // string is logged by the catch below.
                val authorizationCode =
                    AuthorizationCodeHelper().getAuthorizationCode(callBackString)

                // The resume call runs on the IO dispatcher; success forwards the converted token
                // data to the delegate, and failure logs the message and calls onError without
                // details.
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
                            delegate?.onError()
                        }
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Logs and swallows the failure, unlike generateAuthorizationCode, which rethrows
            // after logging.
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
        // Both steps are posted to the main thread: the delegate is told to show loading, then the
        // flow starts. The begin-flow callback stores the baggage and verifier code that
        // deeplinkReceiver later needs, and success hands the token data to the delegate.
        try {
            // Posted first, so the loading indicator is requested before startFlow runs on the
            // main looper.
            runOnMain {
                // enable loader
                delegate?.loading(true)
            }

            // The callbacks capture this client, so the fields they set are the ones
            // deeplinkReceiver and the SIO requests read.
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
            IntuitLogger.error(
                message = "generateAuthorizationToken : ${throwable.localizedMessage}",
                throwable = throwable
            )
            // Rethrows after logging; only exceptions thrown while calling runOnMain are caught
            // here, not those raised later inside a posted block.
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
        /**
         * deeplinkReceiver calls this when resuming the flow fails; no exception or message is
         * passed along.
         */
        fun onError()
        /**
         * generateAuthorizationCode calls this with true before it starts the authorization flow.
         */
        fun loading(shouldShow: Boolean)
        fun setSessionIdChangeListener(callback: (String?) -> Unit)
        /**
         * initialize calls this with the activity token stored in shared preferences, and only
         * when that token is non-empty.
         */
        fun onSessionReInitialize(lastLaunchedActivityToken: String)

        /**
         * A sign-in-from-web link asks for a sign-in; [signOutFirst] is true when the user chose to
         * sign out the current, different user.
         */
        fun signInFromWebRequested(signOutFirst: Boolean) {}
        /**
         * Has an empty default like signInFromWebRequested, so implementers only override the web
         * sign-in callbacks they need.
         */
        fun signInFromWebCancelled() {}

    }

    /**
     * Read-only view over the same state flow the authorization client writes to; it always holds
     * a current value.
     */
    fun getIdentityAuthenticationStateFlow() = _authorizationStateFlow.asStateFlow()

    public fun getAccessToken() {
    }

    public fun signOut() {

    }

    /**
     * Called by the JVM finalizer when the object is collected, and stops the lifecycle
     * observation that initialize registers.
     */
    protected fun finalize() {
        appLifecycleController.stopObserving()
    }

    fun isAuthenticated(): Boolean {
        return true
    }

    public companion object {
        /**
         * Shared by all clients in the process; startAppSession overwrites it with its own
         * configuration's token, so the last session started wins.
         */
        private var currentAppToken: AppToken? = null

        @JvmStatic
        @get:Throws(IntuitIdentityException::class)
        public val appToken: AppToken
            get() {
                // Throws the identity exception with a fixed message until some client has called
                // startAppSession.
                val instance = currentAppToken ?: throw IntuitIdentityException(
                    message = "startAppSession() not called yet"
                )
                return instance
            }

        /**
         * The client registered for the current [appToken]; throws until the app session is started.
         */
        @JvmStatic
        @Throws(IntuitIdentityException::class, IllegalStateException::class)
        public fun getInstance(): IdentityClient = getIdentityClient(appToken)
    }

  internal val secureData: SecureData
    get() = authorizationClient.secureDataInternal

  internal val riskProfiler: RiskProfiler
    get() = authorizationClient.riskProfiler

  internal val configurationUtil: ConfigurationUtil
    get() = authorizationClient.configurationUtilInternal

  /**
   * Each read builds a new IdentityErrorHandler over the context, so the network client and the
   * HTTP services each receive their own instance.
   */
  private val errorHandler: ErrorHandler
    get() = IdentityErrorHandler(context)

  internal val oAuthClient: OAuthClient
    get() = authorizationClient.oAuthClient

  /**
   * Read from the testing configuration on each access and attached to every federation metric in
   * signInWithIdentityProvider.
   */
  private val federationServiceAPIVersion: IdentityConfiguration.TestingConfiguration.FederationServiceAPIVersion
    get() = configuration.testingConfiguration.federationServiceAPIVersion

  /**
   * Builds a password input and passes it to the SIO feature together with the current baggage and
   * the client-credentials choice. Null scopes become an empty list and a missing intended
   * category falls back to Orange; tenant ids fall back to the customer tenant only when no
   * sign-in tenant list exists, so an app reference with an empty list sends an empty list.
   */
  internal suspend fun continueAuthenticationWithPassword(
    password: String,
    username: String? = null,
    optionId: String?,
    useClientCredentials: Boolean
  ): AuthResult {
    // The profiling id comes from a cached risk profile or a new one for the password context, so
    // the first request may wait on profiling.
    return sioFeature.continueAuthenticationWithPassword(
      input = SignInWithPasswordRequest.SignInWithPasswordInput(
        username = username,
        password = password,
        optionId = optionId,
        intent = Intent(
          appGroup = configuration.resolvedIntuitAppGroup.text,
          assetAlias = configuration.assetAlias.value,
          securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
          scopes = configuration.scopes ?: emptyList(),
          redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
          principalAccounts = getPrincipalAccounts()
        ),
        // Sign-in tenants of the app's asset alias, falling back to the Intuit customer tenant
        tenantIds = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
          ?.identityTenantsSignIn?.map { it.namespaceId }
          ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
        profilingId = authorizationClient.riskProfiler
          .getCachedOrDoProfile(RiskProfilerCallingContext.SIO_PASSWORD).sessionId,
        clientCapabilitySet = getClientCapabilitySet(),
        clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
        deviceId = deviceIdentifier.get()
      ),
      useClientCredentials = useClientCredentials,
      intuitBaggage = intuitBaggage
    )
  }

  /**
   * Builds the same password input as continueAuthenticationWithPassword, but returns an
   * AuthenticationResult and sends neither baggage nor a client-credentials flag;
   * signInWithTestUser uses it with a username and password.
   */
  internal suspend fun startAuthentication(
    username: String?,
    password: String?,
    optionId: String? = null
  ): AuthenticationResult {
    return sioFeature.startAuthentication(
      input = SignInWithPasswordRequest.SignInWithPasswordInput(
        username = username,
        password = password,
        optionId = optionId,
        intent = Intent(
          appGroup = configuration.resolvedIntuitAppGroup.text,
          assetAlias = configuration.assetAlias.value,
          securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
          scopes = configuration.scopes ?: emptyList(),
          redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
          principalAccounts = getPrincipalAccounts()
        ),
        // Sign-in tenants of the app's asset alias, falling back to the Intuit customer tenant
        tenantIds = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
          ?.identityTenantsSignIn?.map { it.namespaceId }
          ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
        profilingId = authorizationClient.riskProfiler
          .getCachedOrDoProfile(RiskProfilerCallingContext.SIO_PASSWORD).sessionId,
        clientCapabilitySet = getClientCapabilitySet(),
        clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
        deviceId = deviceIdentifier.get()
      )
    )
  }

    /**
     * Evaluates the current session using the stored verifier token, sending an empty string when
     * none is set, and passes the targeting, policy, restricted-mode and access token options on
     * to the SIO feature together with the current baggage.
     */
    internal suspend fun evaluateAuth(
        useClientCredentials: Boolean,
        targetAal: Int? = null,
        policies: List<Policy> = listOf(),
        forceRestrictedModeWhenChallengePresent: Boolean = false,
        accessToken: String? = null,
    ): AuthResult {
        val intuitAppReference = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
        // The same tenant rule as the other inputs: with tenants A and B listed for the app, this
        // yields their two namespace ids; with no reference or a null list, it yields the customer
        // tenant alone.
        val namespaces = intuitAppReference?.let { ref ->
            ref.identityTenantsSignIn?.map { it.namespaceId }
        } ?: listOf(IdentityTenant.IntuitCustomer.namespaceId)

        // Unlike the password inputs, scopes are passed through as they are, so a null
        // configuration scope list stays null here.
        val input = SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput(
            verifierToken = verifierToken ?: "",
            intent = Intent(
                appGroup = configuration.resolvedIntuitAppGroup.text,
                assetAlias = configuration.assetAlias.value,
                securityCategory = (configuration.intendedSecurityCategory ?: SecurityCategory.Orange).text,
                scopes = configuration.scopes,
                redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                principalAccounts = getPrincipalAccounts(),
            ),
            profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_VERIFIER_TOKEN).sessionId,
            clientCapabilitySet = getClientCapabilitySet(),
            clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
            deviceId = deviceIdentifier.get(),
            tenantIds = namespaces,
        )

        // The redirect URL is sent both inside the intent and as a separate argument to the
        // feature.
        return sioFeature.evaluateAuth(
            input = input,
            useClientCredentials = useClientCredentials,
            targetAal = targetAal,
            policies = policies,
            redirectUrl = authorizationClient.configurationUtilInternal.redirectUrl,
            forceRestrictedModeWhenChallengePresent = forceRestrictedModeWhenChallengePresent,
            accessToken = accessToken,
            intuitBaggage = intuitBaggage,
        )
    }

    /**
     * Verifies a time-based one-time password and maps the SIO result: a challenge still pending
     * stores tokens and returns RequiresEvaluation, completion saves the full session and returns
     * Passed, and every other result type throws.
     */
    internal suspend fun signInWithTimeBasedOneTimePassword(
        timeBasedOneTimePassword: String,
        optionId: String,
        useClientCredentials: Boolean,
    ): VerifyOneTimePasswordResult {
        // Built once and reused in the input below; the security category falls back to Orange
        // when the configuration names none.
        val intent = Intent(
            appGroup = configuration.resolvedIntuitAppGroup.text,
            assetAlias = configuration.assetAlias.value,
            securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
            scopes = configuration.scopes,
            redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
            principalAccounts = getPrincipalAccounts(),
        )
        // Uses the app's single identityTenant rather than its sign-in tenant list, so exactly one
        // namespace id is sent, falling back to the customer tenant.
        val digitalIdentityNamespaceIds = listOf(
            IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)?.identityTenant?.namespaceId ?: IdentityTenant.IntuitCustomer.namespaceId
        )
        // Profiled for the one-time password context; a cached profile is reused when one exists.
        val riskSessionIdentifier = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_TIME_BASED_ONE_TIME_PASSWORD).sessionId
        // The when covers each result subtype; an unmatched type would fail to compile only while
        // the result type stays sealed.
        return when (val result = sioFeature.signInWithTimeBasedOneTimePassword(
            input = SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput(
                timeBasedOneTimePassword = timeBasedOneTimePassword,
                optionId = optionId,
                intent = intent,
                tenantIds = digitalIdentityNamespaceIds,
                profilingId = riskSessionIdentifier,
                clientCapabilitySet = getClientCapabilitySet(),
                clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
                deviceId = deviceIdentifier.get(),
            ),
            useClientCredentials = useClientCredentials,
            intuitBaggage = intuitBaggage,
        )) {
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordSomethingElseRequired -> {
                // Positional arguments in the order of the named call in signInWithAccessToken:
                // access token, token type, expiry, refresh token, refresh expiry, then null scope
                // and null id token; refresh values become null when the session has no refresh
                // token.
                val response = AuthorizationService.AccessAndRefreshTokenResponse(
                    result.oauth2Session.accessToken.token,
                    "bearer",
                    result.oauth2Session.accessToken.expiresInSeconds,
                    result.oauth2Session.refreshToken?.token,
                    result.oauth2Session.refreshToken?.expiresInSeconds,
                    null,
                    null,
                )
                // Only the tokens are stored on this path, with the flag passed as true; user info
                // is saved only in the completed branch below.
                authorizationClient.httpClientInternal.authProvider.storeAccessAndRefreshTokens(response, true)
                // Realm ids are saved under the configured asset alias, so getPrincipalAccounts
                // can send them with the next challenge request.
                authorizationClient.secureDataInternal.saveRealmIds(result.oauth2Session.principalAccounts,
                    configuration.assetAlias.value,
                )
                // Challenge options are mapped from the SIO options together with the automatic
                // selection hint, and the username comes from the intermediate session.
                VerifyOneTimePasswordResult.RequiresEvaluation(
                    ChallengeOptions = mapSignInOptionsToChallengeOptions(result.options, result.automaticOptionSelection),
                    username = result.oauth2Session.digitalIdentity.username
                )
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordNothingElseRequired -> {
                // Built the same way as the challenge branch response; here it goes into
                // saveUserInfo instead of directly into token storage.
                val response = AuthorizationService.AccessAndRefreshTokenResponse(
                    result.oauth2Session.accessToken.token,
                    "bearer",
                    result.oauth2Session.accessToken.expiresInSeconds,
                    result.oauth2Session.refreshToken?.token,
                    result.oauth2Session.refreshToken?.expiresInSeconds,
                    null,
                    null,
                )
                // Saves the username, pseudonym and tokens together through the HTTP client.
                authorizationClient.httpClientInternal.saveUserInfo(
                    authorizationClient,
                    result.oauth2Session.digitalIdentity.username,
                    result.oauth2Session.digitalIdentity.pseudonymId,
                    response,
                )
                // Records whether the username was machine generated; passkeySupport later reads
                // this flag to decide whether registration is allowed.
                authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(
                    result.oauth2Session.digitalIdentity.usernameMachineGenerated
                )
                authorizationClient.secureDataInternal.saveRealmIds(result.oauth2Session.principalAccounts, configuration.assetAlias.value)
                // Returned only after tokens, user info, the username flag and realm ids are all
                // stored.
                VerifyOneTimePasswordResult.Passed()
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInIncorrectTimeBasedOneTimePassword -> {
                // An incorrect code throws an identity exception carrying the localized code entry
                // failure message.
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_mfa_confirmation_code_entry_failure_dialog_message_text))
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordExpiredOption -> {
                // An expired option throws the generic localized authentication-failed message.
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_authentication_failed))
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordAccessDenied -> {
                // Only the max-limit error code gets its own localized message; any other
                // access-denied code falls through to AccessDeniedException.
                if (result.errorCode == SignInResponseType.ACCESS_DENIED_MAX_LIMIT_EXCEEDED)
                    throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_mfa_sms_oow_request_max_attempts_exceeded))
                // Passes the raw result code so the exception can choose its own message from the
                // context.
                throw AccessDeniedException(context, result.code)
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordDigitalIdentityLocked -> {
                // Carries the time until which the identity is locked.
                throw DigitalIdentityLockedException(result.lockedUntil, context)
            }
            is SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult.SignInWithTimeBasedOneTimePasswordUnauthorizedAccountAccess -> {
                // Stored realm data is removed before the exception is thrown, so the next request
                // starts without the current realm ids.
                authorizationClient.httpClientInternal.authProvider.deleteRealmData()
                throw IntuitIdentityException(message = context.getString(R.string.intuit_identity_unauthorized_account_access))
            }
        }
    }

    /**
     * Starts sign-in from any mix of phone, email and username; null policies become an empty
     * list, and the redirect URL, restricted-mode flag, access token, baggage and remediation skip
     * flag are passed positionally to the feature.
     */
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

        // This input carries no client secret, unlike the password and verifier-token inputs.
        return sioFeature.startAuthentication(
            SignInWithIdentifiersRequest.SignInWithIdentifiersInput(
                username = username,
                email = email,
                phone = phoneNumber,
                // Fall back to the Intuit customer tenant when the app defines no sign-in tenants
                tenantIds = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
                    ?.identityTenantsSignIn?.map { it.namespaceId }
                    ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
                deviceId = deviceIdentifier.get(),
                profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(
                    RiskProfilerCallingContext.SIO_IDENTIFIERS
                ).sessionId,
                intent = Intent(
                    appGroup = configuration.resolvedIntuitAppGroup.text,
                    assetAlias = configuration.assetAlias.value,
                    securityCategory = configuration.intendedSecurityCategory?.text
                        ?: SecurityCategory.Orange.text,
                    scopes = configuration.scopes,
                    redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                    principalAccounts = getPrincipalAccounts()
                ),
                clientCapabilitySet = getClientCapabilitySet()
            ),
            targetAal,
            policies.orEmpty(),
            authorizationClient.configurationUtilInternal.redirectUrl,
            forceRestrictedModeWhenChallengePresent,
            accessToken,
            intuitBaggage,
            skipRemediations
        )
    }

    /**
     * Signs in with a digital identity, using the authorization client's scopes rather than the
     * configuration's, and maps the result to Passed, ChallengeRequired or an exception.
     */
    internal suspend fun signInWithDigitalIdentity(
        legacyAuthId: String?,
        optionId: String?
    ): AuthResult {
        // The current baggage is passed as a separate argument, not inside the input.
        val result = sioFeature.signInWithDigitalIdentity(
            SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput(
                legacyAuthId = legacyAuthId,
                optionId = optionId,
                intent = Intent(
                    appGroup = configuration.resolvedIntuitAppGroup.text,
                    assetAlias = configuration.assetAlias.value,
                    scopes = authorizationClient.scopes,
                    redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                    principalAccounts = getPrincipalAccounts(),
                    securityCategory = configuration.intendedSecurityCategory?.text
                        ?: SecurityCategory.Orange.text
                ),
                profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(
                    RiskProfilerCallingContext.SIO_DIGITAL_IDENTITY
                ).sessionId,
                deviceId = deviceIdentifier.get(),
                clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
                clientCapabilitySet = getClientCapabilitySet()
            ),
            intuitBaggage
        )
        // Each result subtype has a branch; success paths store data before returning, failure
        // paths throw.
        return when(result) {
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityNothingElseRequired -> {
                // Saves user info and the full token response built from the OAuth2 session, with
                // null scope and id token.
                authorizationClient.httpClientInternal.saveUserInfo(
                    authClient = authorizationClient,
                    username = result.oauth2Session.digitalIdentity.username,
                    userIdPseudonym = result.oauth2Session.digitalIdentity.pseudonymId,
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
                // The machine-generated username flag is stored next to the user info, and
                // passkeySupport reads it later.
                authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(
                    isUsernameAutogenerated = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                )
                // Realm ids go under the configured asset alias, the same key used by the other
                // sign-in paths.
                authorizationClient.secureDataInternal.saveRealmIds(
                    principalAccounts = result.oauth2Session.principalAccounts,
                    offeringId = configuration.assetAlias.value
                )
                // The returned identifier info repeats the username, pseudonym and generated flag
                // that were just stored.
                AuthResult.Passed(
                    userIdentifierInfo = UserIdentifierInfo(
                        username = result.oauth2Session.digitalIdentity.username,
                        userIdPseudonym = result.oauth2Session.digitalIdentity.pseudonymId,
                        isUsernameAutogenerated = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                    )
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentitySomethingElseRequired -> {
                // Tokens are stored even though a challenge is still pending, so later challenge
                // steps can use this session; they stay restricted until the challenge is passed.
                authorizationClient.storeAccessAndRefreshTokensInternal(
                    authToken = result.oauth2Session,
                    isTokenRestricted = true
                )
                // Realm ids are saved even while a challenge is pending, so getPrincipalAccounts
                // can include them in the next request.
                authorizationClient.secureDataInternal.saveRealmIds(
                    principalAccounts = result.oauth2Session.principalAccounts,
                    offeringId = configuration.assetAlias.value
                )
                // Options are mapped with the automatic selection hint, and identifier info comes
                // from the intermediate session.
                AuthResult.ChallengeRequired(
                    challengeOptions = mapSignInOptionsToChallengeOptions(
                        signInOptions = result.options,
                        automaticOptionSelection = result.automaticOptionSelection
                    ),
                    userIdentifierInfo = UserIdentifierInfo(
                        username = result.oauth2Session.digitalIdentity.username,
                        userIdPseudonym = result.oauth2Session.digitalIdentity.pseudonymId,
                        isUsernameAutogenerated = result.oauth2Session.digitalIdentity.usernameMachineGenerated
                    )
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityDigitalIdentityLocked -> {
                // Carries the lock end time for the caller to display.
                throw DigitalIdentityLockedException(
                    lockedUntil = result.lockedUntil,
                    context = context
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityExpiredOption -> {
                // An expired option is reported with the generic localized authentication-failed
                // message.
                throw IntuitIdentityException(
                    message = context.getString(com.intuit.spc.authorization.R.string.intuit_identity_authentication_failed)
                )
            }
            is SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult.SignInWithDigitalIdentityAccessDenied -> {
                // The raw result code is passed so the exception can pick its own text.
                throw AccessDeniedException(
                    context = context,
                    code = result.code
                )
            }
        }
    }

    /**
     * Signs in with an explicit verifier token, using client credentials unless told otherwise,
     * and returns the raw SIO result so the caller handles each subtype itself.
     */
    internal suspend fun signInWithVerifierToken(
        verifierToken: String,
        useClientCredentials: Boolean = true,
    ): SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult {
        val feature = sioFeature
        val appRef = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
        val tenants = appRef?.identityTenantsSignIn?.map { it.namespaceId }
            ?: listOf(IdentityTenant.IntuitCustomer.namespaceId)

        // Same input shape as evaluateAuth, but the token comes from the argument instead of the
        // stored field.
        val input = SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput(
            verifierToken = verifierToken,
            intent = Intent(
                appGroup = configuration.resolvedIntuitAppGroup.text,
                assetAlias = configuration.assetAlias.value,
                securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
                scopes = configuration.scopes,
                redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                principalAccounts = getPrincipalAccounts(),
            ),
            profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_VERIFIER_TOKEN).sessionId,
            clientCapabilitySet = getClientCapabilitySet(),
            clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
            deviceId = deviceIdentifier.get(),
            tenantIds = tenants,
        )

        // Sends the current baggage field, which may be null.
        return feature.signInWithVerifierToken(input, useClientCredentials, intuitBaggage)
    }

    /**
     * Signs in with an access token, optionally carrying a federation result string. The security
     * category comes from the argument, falling back to Orange rather than to the configuration,
     * and the baggage comes from the argument instead of the field.
     */
    internal suspend fun signInWithAccessToken(
        intuitBaggage: IntuitBaggage?,
        federationResult: String?,
        securityCategory: SecurityCategory? = null,
        sessionState: SessionState,
    ): AuthResult =
        when (
            val signInWithAccessTokenResult = sioFeature.signInWithAccessToken(
                input = SignInWithAccessTokenRequest.SignInWithAccessTokenInput(
                    intent = Intent(
                        appGroup = configuration.resolvedIntuitAppGroup.text,
                        assetAlias = configuration.assetAlias.value,
                        securityCategory = securityCategory?.text ?: SecurityCategory.Orange.text,
                        scopes = configuration.scopes,
                        redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                        principalAccounts = getPrincipalAccounts(),
                    ),
                    profilingId = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_ACCESS_TOKEN).sessionId,
                    clientCapabilitySet = getClientCapabilitySet(),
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
                code = signInWithAccessTokenResult.code,
            )

            // No more SIO required, SPC issued OAuth2 session
            is SignInWithAccessTokenResult.SignInWithAccessTokenNothingElseRequired -> {
                // Store identifier info
                signInWithAccessTokenResult.oauth2Session?.let {
                    // The session state argument decides how the session is saved;
                    // signInWithIdentityProvider passes NonUserInteractive for app-initiated
                    // sign-in.
                    authorizationClient.httpClientInternal.saveUserInfo(
                        authClient = authorizationClient,
                        username = it.digitalIdentity.username,
                        userIdPseudonym = it.digitalIdentity.pseudonymId,
                        oauth2Session = it,
                        sessionState = sessionState,
                    )
                    // Runs only when an OAuth2 session is present; without one, nothing is stored
                    // and Passed is still returned with null identifier fields.
                    authorizationClient.httpClientInternal.authProvider.storeUsernameAutogenerated(it.digitalIdentity.usernameMachineGenerated)

                    // Store realm ids
                    authorizationClient.secureDataInternal.saveRealmIds(it.principalAccounts, configuration.assetAlias.value)
                }

                // Return as passed
                AuthResult.Passed(
                    userIdentifierInfo = UserIdentifierInfo(
                        username = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.username,
                        userIdPseudonym = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.pseudonymId,
                        isUsernameAutogenerated = signInWithAccessTokenResult.oauth2Session?.digitalIdentity?.usernameMachineGenerated,
                    ),
                )
            }

            // SIO steps required
            is SignInWithAccessTokenResult.SignInWithAccessTokenSomethingElseRequired -> {
                // Store SIO session
                val oauth2Tokens =
                    signInWithAccessTokenResult.intermediateOAuth2Session?.let {
                        // Store realm ids
                        authorizationClient.secureDataInternal.saveRealmIds(it.principalAccounts, configuration.assetAlias.value)

                        // Realm ids are saved before the token response is built, and both happen
                        // only when an intermediate session exists.
                        AuthorizationService.AccessAndRefreshTokenResponse(
                            accessToken = it.accessToken.token,
                            tokenType = "bearer",
                            expiresIn = it.accessToken.expiresInSeconds,
                            refreshToken = it.refreshToken?.token,
                            refreshTokenExpiresIn = it.refreshToken?.expiresInSeconds,
                            scope = null,
                            idToken = null,
                        )
                    }
                // Store intermediate access and refresh tokens
                oauth2Tokens?.let {
                    // With no intermediate session nothing is stored, yet ChallengeRequired is
                    // still returned below with null identifier fields.
                    authorizationClient.httpClientInternal.authProvider.storeAccessAndRefreshTokens(it, true)
                }

                // Return as challenged with the available sign-in options
                AuthResult.ChallengeRequired(
                    challengeOptions = mapSignInOptionsToChallengeOptions(signInWithAccessTokenResult.options, signInWithAccessTokenResult.automaticOptionSelection),
                    userIdentifierInfo = UserIdentifierInfo(
                        username = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.username,
                        userIdPseudonym = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.pseudonymId,
                        isUsernameAutogenerated = signInWithAccessTokenResult.intermediateOAuth2Session?.digitalIdentity?.usernameMachineGenerated,
                    ),
                    federationNextStep = signInWithAccessTokenResult.federationNextStep,
                )
            }

            is SignInWithAccessTokenResult.SignInWithAccessTokenUnauthorizedAccountAccess -> {
                // Realm data is removed before the exception is thrown, as in the one-time
                // password path.
                authorizationClient.httpClientInternal.authProvider.deleteRealmData()
                throw IntuitIdentityException(
                    message = context.getString(R.string.intuit_identity_unauthorized_account_access),
                )
            }
        }

    /**
     * Set [IdentityClientDelegate] to intercept SPC flow events
     *
     * @param identityClientDelegate a delegate to intercept events from SPC
     */
    fun setIdentityClientDelegate(identityClientDelegate: IdentityClientDelegate?) {
        // Same effect as setDelegate, including the update of the authorization client's web
        // sign-in delegate.
        setDelegate(identityClientDelegate)
    }

    /**
     * Without the JVM name, the property setter would clash on the JVM with setDelegate. Assigning
     * the property directly changes only this field, so the authorization client's web sign-in
     * delegate stays as before; setDelegate keeps both in step.
     */
    @set:JvmName("assignDelegate")
    public var delegate: IdentityClientDelegate? = null

    /**
     * Set [IdentityClientDelegate] to intercept SPC flow events
     *
     * @param identityClientDelegate a delegate to intercept events from SPC
     */
    fun setDelegate(identityClientDelegate: IdentityClientDelegate?) {
        // A non-null delegate is wrapped in an adapter for the authorization client's web sign-in
        // callbacks.
        if (identityClientDelegate != null) {
            authorizationClient.signInFromWebDelegate = DelegateAdapter(identityClientDelegate)
        } else {
            // Clearing the delegate also clears the web sign-in delegate, so no adapter keeps the
            // old delegate reachable.
            authorizationClient.signInFromWebDelegate = null
        }
        // Assigned last, after the web sign-in delegate has been updated.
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
        // Starts the settings screen with the configured app token, from which it can find this
        // client's dependencies.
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
        // Each read of currentUser builds a new combined flow; firstOrNull returns its first
        // value, and since combine needs a value from both sources and the state flow always has
        // one, the wait depends on the secure data flow.
        return currentUser
            .firstOrNull()
    }

    /**
     * Computed on every read from fixed checks in order: a testing override that disables
     * passkeys, an OS level of at least API 28, a minimum Play Services version, and the
     * problematic-device rule; then a testing override that enables them, and otherwise the remote
     * capability. getClientCapabilitySet reads it for each request.
     */
    internal val passkeySupport: PasskeySupport get() {
        val passkeysConfig = ConfigurationController.config.passkeys

        // The testing override to disable passkeys wins over every other rule, including the OS
        // and device checks.
        if (configuration.testingConfiguration.passkeysEnabled == IdentityConfiguration.TestingConfiguration.Passkeys.Disabled) {
            Logger.logDebug("Disabled passkeys because testing configuration is set to disabled.")
            return getDisabledPasskeySupport()
        }

        // Android P is API level 28; any older OS disables passkeys regardless of configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger.logDebug("Disabled passkeys because Android version is ${Build.VERSION.SDK_INT}, which is less than 28.")
            return getDisabledPasskeySupport()
        }

        // A null version, which the helper may return when it cannot report one, is treated as
        // zero and so disables passkeys.
        val googlePlayServicesVersion = GooglePlayServicesUtil.getGooglePlayServicesVersion(context) ?: 0L
        // The threshold is the fixed version number also printed in the log message below.
        if (googlePlayServicesVersion < 225014044L) {
            Logger.logDebug("Disabled passkeys because Google Play Services version is $googlePlayServicesVersion, which is less than 225014044.")
            return getDisabledPasskeySupport()
        }

        // The manufacturer list only applies when remote configuration asks for it; otherwise such
        // devices continue to the checks below.
        if (passkeysConfig.disableForProblematicDevices && isDeviceProblematicForPasskeys()) {
            Logger.logDebug("Disabled passkeys because the device is problematic. Manufacturer = \"${deviceInfo.manufacturerName}\".")
            return getDisabledPasskeySupport()
        }

        // Compares with false, so a null flag, such as when no sign-in has stored one, counts as
        // not having a real username and blocks registration.
        val hasRealUsername = authorizationClient.secureDataInternal.isUsernameAutogenerated == false

        // The enabling override turns authentication on and ties every registration option to the
        // real-username check, ignoring the remote capability and its extra flags.
        if (configuration.testingConfiguration.passkeysEnabled == IdentityConfiguration.TestingConfiguration.Passkeys.Enabled) {
            return PasskeySupport(
                authEnabled = true,
                registrationEnabled = hasRealUsername,
                registrationSuggestionEnabled = hasRealUsername,
                allowRegistrationAfterSignUp = hasRealUsername,
                allowAutomaticBiometricRegistration = hasRealUsername
            )
        }

        val logger = TaggedIdentityLogger(tag = "Identity/Passkeys/Rollout")
        logger.d("passkeysCapability = ${passkeysConfig.capability}")

        // Example: AuthAndReg with a real username and remote allowRegistrationAfterSignUp off
        // gives auth and registration on, suggestion on, registration after sign-up off, and
        // automatic biometric registration taken from its own remote flag.
        return when (passkeysConfig.capability) {
            // Same values as getDisabledPasskeySupport, but reached through remote configuration
            // rather than an early check.
            PasskeysConfiguration.Capability.Disabled -> {
                PasskeySupport(
                    authEnabled = false,
                    registrationEnabled = false,
                    registrationSuggestionEnabled = false,
                    allowRegistrationAfterSignUp = false,
                    allowAutomaticBiometricRegistration = false
                )
            }

            // Authentication only: existing passkeys can be used, but no registration path is
            // offered.
            PasskeysConfiguration.Capability.AuthOnly -> {
                PasskeySupport(
                    authEnabled = true,
                    registrationEnabled = false,
                    registrationSuggestionEnabled = false,
                    allowRegistrationAfterSignUp = false,
                    allowAutomaticBiometricRegistration = false
                )
            }

            // Registration and suggestion follow the real-username check; the two extra options
            // also need their remote flags.
            PasskeysConfiguration.Capability.AuthAndReg -> {
                PasskeySupport(
                    authEnabled = true,
                    registrationEnabled = hasRealUsername,
                    registrationSuggestionEnabled = hasRealUsername,
                    allowRegistrationAfterSignUp = hasRealUsername && passkeysConfig.allowRegistrationAfterSignUp,
                    allowAutomaticBiometricRegistration = hasRealUsername && passkeysConfig.allowAutomaticBiometricRegistration
                )
            }

            PasskeysConfiguration.Capability.AuthAndRegSuggestionRollout -> {
                // The rollout decides from the stored preferences and the configured percentage
                // whether this install is in the suggestion group; only the suggestion flag
                // depends on it.
                val canSuggestRegistration = passkeysRollout.canSuggestRegistration(rolloutPercentage = passkeysConfig.percentageInSuggestRegGroup)
                PasskeySupport(
                    authEnabled = true,
                    registrationEnabled = hasRealUsername,
                    registrationSuggestionEnabled = hasRealUsername && canSuggestRegistration,
                    allowRegistrationAfterSignUp = hasRealUsername && passkeysConfig.allowRegistrationAfterSignUp,
                    allowAutomaticBiometricRegistration = hasRealUsername && passkeysConfig.allowAutomaticBiometricRegistration
                )
            }
        }
    }

    /**
     * All five options off; returned by every early check in passkeySupport.
     */
    private fun getDisabledPasskeySupport(): PasskeySupport {
        return PasskeySupport(
            authEnabled = false,
            registrationEnabled = false,
            registrationSuggestionEnabled = false,
            allowRegistrationAfterSignUp = false,
            allowAutomaticBiometricRegistration = false
        )
    }

    // Devices from these manufacturers are treated as not supporting passkeys.
    private fun isDeviceProblematicForPasskeys(): Boolean {
        // Names are matched exactly after lowercasing the device's manufacturer name.
        val problematicManufacturerNames = listOf(
            "motorola",
            "wingtech"
        )

        // Kotlin's lowercase() ignores the device locale, so "Motorola" matches, while a longer
        // name such as "motorola mobility" does not, because contains checks whole list entries.
        return problematicManufacturerNames.contains(deviceInfo.manufacturerName.lowercase())
    }

    /**
     * Chooses the capability set string sent with each SIO input: the beta testing flag wins,
     * otherwise the two flags pick one of four values. Example: passkeys authentication on with
     * the local experiences flag off gives "v5"; both off gives "v4".
     */
    internal fun getClientCapabilitySet(): String {
        val passkeysEnabled = passkeySupport.authEnabled
        val useCreditKarmaCapabilities = configuration.testingConfiguration.enableSignInWithCreditKarmaExperiences

        // The four non-beta branches cover each combination of the two booleans, so the else
        // branch is reached only when both are false.
        return when {
            configuration.testingConfiguration.useBetaCapabilitySet -> "beta"
            passkeysEnabled && useCreditKarmaCapabilities -> "v9"
            passkeysEnabled && !useCreditKarmaCapabilities -> "v5"
            !passkeysEnabled && useCreditKarmaCapabilities -> "v8"
            else -> "v4"
        }
    }

    /**
     * Fetches the remote configuration first, so passkeySupport below is computed from the fresh
     * configuration, then reports its version and whether passkey registration suggestions are
     * allowed.
     */
    internal suspend fun updateConfigurationIfNeeded() {
        ConfigurationController.retrieveConfiguration()

        val passkeySupport = this.passkeySupport

        // The passkey attribute reports registrationSuggestionEnabled as the text "true" or
        // "false".
        MetricsEventBroadcaster.broadcastEvent(
            eventName = MetricsEventName.UPDATE_REMOTE_CONFIGURATION.value,
            eventAttributes = mapOf(
                MetricsAttributeName.REMOTE_CONFIGURATION_FILE_VERSION to ConfigurationController.config.remoteConfigurationFileVersion.toString(),
                MetricsAttributeName.IDENTITY_SERVICE_API_TESTING_CONFIGURATION_VERSION to "v2",
                MetricsAttributeName.PASSKEY_ENROLLMENT_ALLOWED to passkeySupport.registrationSuggestionEnabled.toString()
            ),
            offeringId = configuration.assetAlias.value
        )
    }

    /**
     * Call this function when you receive a push token.
     */
    fun setPushToken(token: String?) {
        Logger.getInstance().logMethod("token", token)

        // The token, including null, is forwarded unchanged to the authorization client.
        authorizationClient.setPushToken(token)
    }

    /**
     * Returns whether or not the client has information to attempt a Web-to-App sign in process.
     */
    suspend fun canAttemptWebToAppSignIn(): Boolean {
        Logger.getInstance().logMethod()

        // The answer comes from the authorization client's stored web sign-in state.
        return authorizationClient.canAttemptSignInFromWeb()
    }

    /**
     * Creates a WebSignInRequest which can be used to perform Web-to-App sign in.
     */
    @Throws(IntuitIdentityException::class)
    suspend fun createWebSignInRequest(identityProvider: IdentityProvider, allowSignUp: Boolean = true, extraParameters: Map<String, String> = emptyMap(),): WebSignInRequest {
            Logger.getInstance().logMethod("identityProvider", identityProvider, "allowSignUp", allowSignUp, "extraParameters", extraParameters)


            // Only the provider's partner id is sent; allowSignUp defaults to true and
            // extraParameters to an empty map.
            return authorizationClient.retrievePartnerSignInUrl(identityProvider.partnerId, allowSignUp, extraParameters)
    }

    /**
     * Helper for performing Web-to-App sign in.
     */
    @Throws(IntuitIdentityException::class)
    suspend fun signInWithWebResponse(
        url: String, identityProvider: IdentityProvider? = null, initiationContext: InitiationContext = InitiationContext.User()) {
            Logger.getInstance().logMethod("url", url)


            // A user initiation context is the default when the caller gives none.
            authorizationClient.signInWithPartnerSignInResponseUrl(url, identityProvider, initiationContext)
    }

    /**
     * Helper for performing Web-to-App sign in.
     */
    fun handleIntent(intent: android.content.Intent): HandleIntentResult {
        Logger.getInstance().logMethod("intent", intent)

        // Passes this client's application context together with the intent; the result type tells
        // the caller whether the intent was handled.
        return authorizationClient.handleIntent(context, intent)
    }

    /**
     * Determines the risk profile for the current user.
     */
    @Throws(IntuitIdentityException::class)
    suspend fun performRiskProfiling(): Map<String, String> {
        // Runs profiling through the authorization client and returns its key-value results;
        // failures surface as the declared identity exception.
        return authorizationClient.performRiskProfiling()
    }

    /**
     * Helper to handle and process authentication payloads that have been sent via push messaging.
     */
    fun handleAuthRemoteMessage(data: Map<String, String>): Boolean {
        Logger.getInstance().logMethod("data", data)

        // Delegates to the top-level helper with the authorization client and returns whether the
        // payload was handled.
        return handleAuthRemoteMessage(authorizationClient, data)
    }

    /**
     * Helper for signing in with test user.
     *
     * This only works for users with no MFA.
     */
    @Throws(IntuitIdentityUserSignedOutException::class, IntuitIdentityException::class)
    suspend fun signInWithTestUser(username: String, password: String): IdentityUser {
        Logger.getInstance().logMethod("username", username)

        // Uses the password overload without client credentials or baggage.
        val result = startAuthentication(username = username, password = password)
        // Refreshing the state flow before reading the user lets the combined currentUser flow see
        // the new session.
        authorizationClient.updateAuthorizationStateFlow()

        // Any challenge counts as not signed in, since this helper cannot answer challenges.
        return when (result) {
            is AuthenticationResult.ChallengesAvailable -> {
                throw IntuitIdentityUserSignedOutException("User is not signed in")
            }
            is AuthenticationResult.Completed -> {
                // Even a completed sign-in throws when the current user flow yields null.
                getCurrentUser() ?: throw IntuitIdentityUserSignedOutException("User is not signed in")
            }
        }
    }

    // AppToApp

    /**
     * Returns whether or not there are other apps that can perform App-To-App sign in.
     */
    suspend fun canAttemptAppToAppSignIn(): Boolean {
        Logger.getInstance().logMethod()

        // The check runs in the authorization client's App-to-App helper.
        return authorizationClient.canAttemptAppToAppSso()
    }

    /**
     * Stores the configured app token and starts the app session.
     */
    fun startAppSession() {
        Logger.getInstance().logMethod()

        // Set before the controller runs, so getInstance already resolves during startAppSession.
        currentAppToken = configuration.appToken

        // Passes this client to the controller, which starts the session with it.
        identityDependencies.appSessionController.startAppSession(identityClient = this)
    }

    /**
     * Presents the sign in or sign up experience to the user.
     */
    suspend fun presentSignInUp(
        initialExperience: SignInUpExperience = SignInUpExperience.SignIn,
        userIdentifierSet: UserIdentifierSet? = null
    ): SignInUpResult {
        Logger.getInstance().logMethod(
            "initialExperience", initialExperience,
            "userIdentifierSet", userIdentifierSet
        )

        // Goes through the private overload, leaving the provider parameters null.
        return internalPresentSignInUp(
            initialExperience = initialExperience,
            userIdentifierSet = userIdentifierSet
        )
    }

    /**
     * Presents the sign in or sign up experience for the given identity provider.
     */
    suspend fun presentSignInUp(
        identityProvider: IdentityProvider,
        partnerIdToken: String,
        intentFeatureName: IntentFeatureName,
        linkDisclosureBehavior: LinkDisclosureBehavior = LinkDisclosureBehavior.RequireIfNeeded
    ): IdentityProviderSignInUpResult {
        Logger.getInstance().logMethod(
            "presentSignInUp",
            "$identityProvider, $partnerIdToken, $intentFeatureName, $linkDisclosureBehavior"
        )

        // Suspends until the partner sign-in activity returns its result.
        val result = PartnerSignInActivity.startForResult(
            partnerIdToken,
            intentFeatureName,
            linkDisclosureBehavior,
            context,
            this,
            identityProvider
        )

        // The baggage is dropped when the partner flow does not finish here
        when (result) {
            is IdentityProviderSignInUpResult.Canceled, IdentityProviderSignInUpResult.RequireWebUI -> {
                // A canceled partner flow or one that needs web UI drops the baggage, so later
                // requests do not carry it; success keeps it.
                intuitBaggage = null
            }
            is IdentityProviderSignInUpResult.Success -> Unit
        }

        // The result is returned unchanged after the baggage cleanup.
        return result
    }

    /**
     * Presents the sign in and sign up flow.
     *
     * @param initialExperience Selects whether the flow starts from the sign in or the sign up configuration.
     * @param identityProvider Only logged.
     * @param partnerIdToken Only logged.
     * @param intentFeatureName Only logged.
     * @param linkDisclosureBehavior Only logged.
     * @param userIdentifierSet Passed on to the sign in configuration.
     */
    private suspend fun internalPresentSignInUp(
            initialExperience: SignInUpExperience = SignInUpExperience.SignIn,
            identityProvider: IdentityProvider? = null,
            partnerIdToken: String? = null,
            intentFeatureName: IntentFeatureName? = null,
            linkDisclosureBehavior: LinkDisclosureBehavior? = null,
            userIdentifierSet: UserIdentifierSet? = null
    ): SignInUpResult {
        // The provider parameters are logged here; the flow itself uses only the initial
        // experience and the user identifier set.
        Logger.getInstance().logMethod(
            "identityProvider", identityProvider,
            "identityProviderDelegate", partnerIdToken,
            "intentFeatureName", intentFeatureName,
            "linkDisclosureBehavior", linkDisclosureBehavior,
        )

        // The initial experience selects the configuration; userIdentifierSet is used only for
        // sign in.
        val signInUpConfiguration: SignUpSignInBaseConfiguration = when (initialExperience) {
            SignInUpExperience.SignIn -> getSignInConfiguration(userIdentifierSet)
            SignInUpExperience.SignUp -> getSignUpConfiguration()
        }

        // Suspends until the result receiver delivers the outcome of the started flow.
        return suspendCancellableCoroutine { continuation ->
            val signInUpResultReceiver = SignInUpResultReceiver(this@IdentityClient) { result ->
                // A request to switch between sign in and sign up starts the other flow; the
                // other results end the wait, and the receiver stops listening.
                when (result) {
                    is SignInUpResultInternal.SignUpRequested ->
                        startSignInUp(getSignUpConfiguration(result.flowType, result.prefillAccountIdentifier))
                    // Switching back to sign in reuses the original user identifier set.
                    SignInUpResultInternal.SignInRequested -> startSignInUp(getSignInConfiguration(userIdentifierSet))
                    // Example: a successful flow with no current user resumes with Failed carrying
                    // a signed-out exception instead of Success.
                    SignInUpResultInternal.Success -> {
                        // Read before onCancel: cancelling the receiver cancels this coroutine.
                        val user = getCurrentUser()
                        onCancel()
                        continuation.resume(
                            user?.let { SignInUpResult.Success(it) }
                                ?: SignInUpResult.Failed(IntuitIdentityUserSignedOutException("User is not signed in"))
                        )
                    }
                    SignInUpResultInternal.Canceled -> {
                        onCancel()
                        continuation.resume(SignInUpResult.Canceled)
                    }
                    is SignInUpResultInternal.Failed -> {
                        onCancel()
                        continuation.resume(SignInUpResult.Failed(result.exception))
                    }
                }
            }
            // Cancelling the caller's coroutine stops the receiver, so it no longer reacts to flow
            // results.
            continuation.invokeOnCancellation { signInUpResultReceiver.onCancel() }
            // The receiver and the cancellation hook are set up before the activity is started.
            startSignInUp(signInUpConfiguration)
        }
    }

    // Signs in through the federation feature, handles each kind of token result and maps failures to errors.
    suspend fun signInWithIdentityProvider(
        identityProvider: IdentityProvider,
        partnerIdToken: String,
        initiationContext: InitiationContext,
        linkDisclosureBehavior: LinkDisclosureBehavior,
    ): SignInWithIdentityProviderResult {
        // The partner token is logged as a fixed placeholder rather than its value.
        Logger.instance.logMethod("signInWithIdentityProvider:", "$identityProvider, <redacted>, $context, $linkDisclosureBehavior")

        // Starts from baggage describing the initiation context; only app-initiated calls add
        // more.
        var incomingBaggage = createIntuitInitiationContextBaggage(initiationContext.value)
        // For App initiation, the app-initiated baggage for the provider's partner id comes first
        // in the composite, followed by the context baggage.
        if (initiationContext == InitiationContext.App) {
            incomingBaggage = createIntuitCompositeBaggage(
                createIntuitAppInitiatedBaggage(identityProvider.partnerId),
                incomingBaggage
            )
        }

        // Started before any work, so every success and failure metric below reports time measured
        // from here.
        val measurement = TimedMeasurement()
        try {
            // broadcast event - federation_attempted
            MetricsIdentityProvider.broadcastEvent(
                objectEventName = MetricsEventName.IDENTITY_CLIENT,
                actionEventName = MetricsEventName.FEDERATION_ATTEMPTED,
                identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                offeringId = configuration.assetAlias.value,
                intuitBaggage = incomingBaggage,
                linkDisclosureBehavior = linkDisclosureBehavior.text,
                federationServiceAPIVersion = federationServiceAPIVersion
            )

            // Stored so requests made during this sign-in carry it; the session baggage replaces
            // it later on success paths, and the catch clears it.
            intuitBaggage = incomingBaggage

            // The security category falls back to Orange and null scopes become an empty list; the
            // pre-fetch call context is fixed here.
            val result = federationFeature.signInWithIdentityProvider(
                intendedSecurityCategory = configuration.intendedSecurityCategory
                    ?: SecurityCategory.Orange,
                partnerIdToken = partnerIdToken,
                scopes = configuration.scopes.orEmpty(),
                intuitBaggage = incomingBaggage,
                initiationContext = initiationContext,
                callContext = CallContext.PreFetchContext
            )
            // Only ContinueAuthentication falls through with a federation token; every other
            // branch returns or throws, so the code after this when always continues a restricted
            // session.
            val federationToken = when (result) {
                is IdentityProviderTokenResult.ContinueAuthentication -> {
                    // Stores the tokens as restricted without saving user info or updating state,
                    // then adopts the session's baggage.
                    handleAuthenticationTokenSession(
                        isAccessTokenRestricted = true,
                        authenticationSession = result.authenticationSession,
                        initiationContext = initiationContext
                    )
                    intuitBaggage = result.authenticationSession.intuitBaggage

                    result.authenticationSession.federationToken
                }
                is IdentityProviderTokenResult.NothingElseRequired -> {
                    // Saves the full session and refreshes authorization state before the current
                    // user is read below.
                    handleAuthenticationTokenSession(
                        isAccessTokenRestricted = false,
                        authenticationSession = result.authenticationSession,
                        initiationContext = initiationContext
                    )
                    intuitBaggage = result.authenticationSession.intuitBaggage

                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.NONE,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )

                    // A completed federation with no resulting user is treated as an error instead
                    // of a success.
                    val user = getCurrentUser() ?: throw IntuitIdentityException(message = "User not signed In")

                    // broadcast event - sign_in_success_into_product
                    MetricsEventBroadcaster.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT.value + ":sign_in_success_into_product",
                        eventAttributes = mapOf(
                            MetricsAttributeName.EVENT_CATEGORY to "api",
                            MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue()
                        ),
                        offeringId = configuration.assetAlias.value
                    )

                    // Returned after both success metrics have been sent.
                    return SignInWithIdentityProviderResult.Success(
                        user = user
                    )
                }
                is IdentityProviderTokenResult.SignInRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        optionRoute = OptionRoute.Intuit,
                        federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )

                    // Sign-in, sign-up and user-initiation requirements all return the same UI
                    // result with no provider options; only their metrics differ.
                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        options = null
                    )
                }
                is IdentityProviderTokenResult.SignUpRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        optionRoute = OptionRoute.Intuit,
                        federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )

                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        options = null
                    )
                }
                is IdentityProviderTokenResult.UserInitiationContextRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        optionRoute = OptionRoute.Intuit,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )

                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        options = null
                    )
                }
            }

            // App initiation saves the session as non-interactive; user initiation saves it as
            // normal.
            val sessionState = when (initiationContext) {
                is InitiationContext.App -> SessionState.NonUserInteractive
                is InitiationContext.User -> SessionState.Normal
            }

            // Continues with the baggage built at the start of this call, not the session baggage
            // stored in the field, and sends the federation token as the federation result.
            return when (val response = signInWithAccessToken(incomingBaggage, federationToken, sessionState = sessionState)) {
                is AuthResult.Passed -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )

                    // As in the direct completion branch, a null user after a passed step-up
                    // throws.
                    val user = getCurrentUser() ?: throw IntuitIdentityException(message = "User not signed In")

                    // broadcast event - sign_in_success_into_product
                    MetricsEventBroadcaster.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT.value + ":sign_in_success_into_product",
                        eventAttributes = mapOf(
                            MetricsAttributeName.EVENT_CATEGORY to "api",
                            MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue()
                        ),
                        offeringId = configuration.assetAlias.value
                    )

                    SignInWithIdentityProviderResult.Success(user = user)
                }
                is AuthResult.ChallengeRequired -> {
                    // Both values are set in every branch below, so the compiler allows the vals
                    // to be assigned once without initializers.
                    val optionRoute: OptionRoute
                    val options: List<IdentityProviderOption>?
                    when (response.federationNextStep?.federationNextStepType) {
                        // Example: a null next step, or a type not listed here, reaches the else
                        // branch and takes the same route with no options as this case.
                        SignInFederationNextStepType.Intuit -> {
                            optionRoute = OptionRoute.Intuit
                            options = null
                        }
                        SignInFederationNextStepType.IdentityProviderOnly -> {
                            optionRoute = OptionRoute.IdentityProvider
                            // Options are mapped from the next step's provider options; unknown
                            // option types are skipped.
                            options = createIdentityProviderOptions(response.federationNextStep!!.identityProviderOptions)
                        }
                        SignInFederationNextStepType.IntuitOrIdentityProvider -> {
                            optionRoute = OptionRoute.IntuitOrIdentityProvider
                            options = createIdentityProviderOptions(response.federationNextStep!!.identityProviderOptions)
                        }
                        else -> {
                            optionRoute = OptionRoute.Intuit
                            options = null
                        }
                    }

                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.IDENTITY_CLIENT,
                        actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                        eventAttributes = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        offeringId = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        timedMeasurement = measurement,
                        linkDisclosureBehavior = linkDisclosureBehavior.text,
                        accountLinkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        optionRoute = optionRoute,
                        options = options,
                        federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                        federationServiceAPIVersion = federationServiceAPIVersion
                    )
                    // The labeled return exits the whole method from inside the when expression.
                    return@signInWithIdentityProvider SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = optionRoute,
                        options = options
                    )
                }
            }
        } catch (e: Exception) {
            // Server errors are split by type; any other exception skips this block and reaches
            // the wrapped rethrow below.
            if (e is IdentityServerException) {

                when (e.identityServerErrorType) {
                    // A missing account link is reported as a need for web UI instead of an error,
                    // using the exception's own baggage in the metric.
                    IdentityServerException.IdentityServerErrorType.NO_LINK_FOUND -> {
                        // broadcast event - federation_succeeded
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.IDENTITY_CLIENT,
                            actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                            eventAttributes = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireWebUI.value
                            ),
                            offeringId = configuration.assetAlias.value,
                            intuitBaggage = e.intuitBaggage,
                            timedMeasurement = measurement,
                            linkDisclosureBehavior = linkDisclosureBehavior.text,
                            federationServiceAPIVersion = federationServiceAPIVersion
                        )

                        // Cleared so later requests do not carry this federation attempt's
                        // baggage.
                        intuitBaggage = null

                        return SignInWithIdentityProviderResult.RequireWebUI
                    }
                    else -> {
                        // broadcast event - federation_failed
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.IDENTITY_CLIENT,
                            actionEventName = MetricsEventName.FEDERATION_FAILED,
                            identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                            offeringId = configuration.assetAlias.value,
                            intuitBaggage = intuitBaggage,
                            timedMeasurement = measurement,
                            linkDisclosureBehavior = linkDisclosureBehavior.text,
                            throwable = e,
                            federationServiceAPIVersion = federationServiceAPIVersion
                        )

                        // Cleared before throwing, like every failure path in this method.
                        intuitBaggage = null

                        // Only the server message is kept; the original exception is not attached.
                        throw IntuitIdentityException(message = e.message)
                    }
                }
            }

            // broadcast event - federation_failed
            MetricsIdentityProvider.broadcastEvent(
                objectEventName = MetricsEventName.IDENTITY_CLIENT,
                actionEventName = MetricsEventName.FEDERATION_FAILED,
                identityProvider = IdentityProvider.getIdentityMetrics(identityProvider),
                offeringId = configuration.assetAlias.value,
                intuitBaggage = intuitBaggage,
                timedMeasurement = measurement,
                linkDisclosureBehavior = linkDisclosureBehavior.text,
                throwable = e,
                federationServiceAPIVersion = federationServiceAPIVersion
            )

            intuitBaggage = null

            // Non-server exceptions are wrapped whole, so callers can still reach the original
            // cause.
            throw IntuitIdentityWrappedException(e)
        }
    }

    /**
     * Data class equality compares all three fields, so a change in pseudonym, username or
     * authorization state makes two keys unequal.
     */
    internal data class UserChangeKey(
        val userIdPseudonym: String,
        val username: String,
        val authorizationState: IdentityAuthorizationState
    )

    /**
     * Returns the same value as delegate; there is no setter here, so assignments go through
     * delegate or setDelegate.
     */
    @Deprecated(message = "Use delegate instead")
    public val identityClientDelegate: IdentityClientDelegate? get() = delegate

    /**
     * Keeps input order and duplicates and skips unknown types; a null list yields an empty list.
     * Example: VerifyKnowledge, an unknown type, then CollectPossession gives VerifyKnowledge,
     * CollectPossession.
     */
    internal fun createIdentityProviderOptions(signInFederationNextStepOption: List<IdentityProviderOptions>?): List<IdentityProviderOption> {
        val options = mutableListOf<IdentityProviderOption>()
        signInFederationNextStepOption?.forEach { identityProviderOptionsItem ->
            when (identityProviderOptionsItem.identityProviderOptionType) {
                SignInFederationNextStepOption.CollectPossession -> options.add(
                    IdentityProviderOption.CollectPossession
                )

                SignInFederationNextStepOption.VerifyKnowledge -> options.add(
                    IdentityProviderOption.VerifyKnowledge
                )

                SignInFederationNextStepOption.VerifyPossession -> options.add(
                    IdentityProviderOption.VerifyPossession
                )

                else -> {
                }
            }
        }
        return options
    }

    /**
     * Launches the authorization activity with this client's context, the given configuration and
     * the app token text; results come back through the result receiver set up by the caller.
     */
    internal fun startSignInUp(signInUpConfiguration: BaseFlowConfiguration) {
        this.authorizationClient.startAuthorizationClientActivity(
            this.context,
            signInUpConfiguration,
            this.configuration.appToken.value
        )
    }

    /**
     * Uses the sign-in provider's configuration for the current environment, or a default when
     * there is no provider or it returns null, converts it and sets logo bar items.
     */
    internal suspend fun getSignInConfiguration(userIdentifierSet: UserIdentifierSet?): SignInConfigurationInternal {
        val signInConfiguration = configuration.signInConfigurationProvider?.invoke(
            configuration.environment
        ) ?: SignInConfiguration()
        val internalConfig = SignInUpUtil.signInConfigToV1SignInConfiguration(
            signInConfiguration,
            configuration.testingConfiguration,
            this.configuration.assetAlias,
            userIdentifierSet
        )
        setLogoBarItems(internalConfig)
        // Side effect: the experiment configuration is replaced on every call, and becomes null
        // when no provider is configured.
        authorizationClient.experimentConfiguration = configuration.experimentConfigurationProvider?.invoke(configuration.environment)
        return internalConfig
    }

    /**
     * Builds the sign-up configuration in the same way as the sign-in one, then applies an
     * optional flow type override and an optional prefilled identifier.
     */
    internal suspend fun getSignUpConfiguration(
        signUpFlowTypeOverride: SignUpConfigurationInternal.SignUpFlowType? = null,
        prefillAccountIdentifier: AccountIdentifier? = null,
    ): SignUpConfigurationInternal {
        val signUpConfiguration = configuration.signUpConfigurationProvider?.invoke(
            configuration.environment
        ) ?: SignUpConfiguration()
        val signUpConfig =
            SignInUpUtil.signUpConfigToV1SignUpConfiguration(
                signUpConfiguration,
                configuration.testingConfiguration
            )
        setLogoBarItems(signUpConfig)

        // A null override keeps the flow type produced by the conversion.
        signUpFlowTypeOverride?.let { signUpConfig.signUpFlowType = it }

        // A phone goes under the phone number key, a username or email under the email key; other
        // identifier types add nothing to the bundle.
        prefillAccountIdentifier?.let {
            when (it.type) {
                IdentifierType.PHONE -> signUpConfig.bundle.putString(
                    "ARG_PREFILLED_PHONENUMBER",
                    it.identifier
                )
                IdentifierType.USERNAME_OR_EMAIL -> signUpConfig.bundle.putString(
                    "ARG_PREFILLED_EMAIL",
                    it.identifier
                )
                else -> { /* Ignored */
                }
            }
        }

        return signUpConfig
    }

    /**
     * An appearance provider that lists brands wins, even when the list is empty; defaults apply
     * only when there is no provider, no configuration or no brand list.
     */
    private fun setLogoBarItems(signInUpConfiguration: SignUpSignInBaseConfiguration) {
        signInUpConfiguration.setLogoBarItems(this.configuration.appearanceConfigurationProvider?.invoke(
            this.configuration.environment
        )?.associatedBrands?.toTypedArray() ?: defaultLogoBarItems(this.configuration))
    }

    /**
     * Picks default brands by the device locale, puts the app's own brand first when it is
     * missing, and keeps at most three.
     */
    private fun defaultLogoBarItems(config: IdentityConfiguration): Array<AppearanceConfiguration.IntuitBrand> {
        val brands = mutableListOf<AppearanceConfiguration.IntuitBrand>()
        // Compared by Locale equality, so only exact matches count: a Spanish US locale does not
        // equal Locale.US and falls to the two-brand default.
        val defaultLocale = Locale.getDefault()
        // US and Canada get four brands, the UK three, and every other locale two.
        when {
            (defaultLocale == Locale.US || defaultLocale == Locale.CANADA) -> {
                brands.add(AppearanceConfiguration.IntuitBrand.TurboTax)
                brands.add(AppearanceConfiguration.IntuitBrand.CreditKarma)
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
            }
            (defaultLocale == Locale.UK) -> {
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
                brands.add(AppearanceConfiguration.IntuitBrand.CreditKarma)
            }
            else -> {
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
            }
        }
        // The app's own brand goes first unless it is already listed
        val tokenBrand =
            IntuitAppReference.fromAssetAlias(config.assetAlias.value)?.intuitBrand
        if (tokenBrand != null && !brands.contains(tokenBrand)) {
            brands.add(0, tokenBrand)
        }
        // Example: a US locale with an unlisted app brand gives five entries, and take(3) keeps
        // the app brand plus the first two defaults; with an app brand already listed, the first
        // three defaults are kept as they are.
        return brands.take(3).toTypedArray()
    }

    /**
     * Forces the AuthZ controller if it is not built yet and passes the resources together with
     * the configuration's authorization settings.
     */
    public fun configureAuthorizationResources(resources: List<Authorization.Resource>) {
        Logger.getInstance().logMethod("resources", resources)

        authZController.configure(resources, configuration.authorizationConfiguration)
    }

    /**
     * Builds the principal accounts sent with SIO intents: the realm id as a normal account, then
     * the user context realm id as a trusted impersonator.
     */
    internal fun getPrincipalAccounts(): List<PrincipalAccountInput>? {
        val accounts = mutableListOf<PrincipalAccountInput>()
        // Blank values are skipped; for example, a blank realm id with a non-blank user context id
        // gives a one-element list holding the impersonator entry.
        authorizationClient.secureDataInternal.realmId?.takeIf { it.isNotBlank() }
            ?.let {
                accounts.add(
                    PrincipalAccountInput(
                        id = it,
                        trustedImpersonator = false
                    )
                )
            }
        authorizationClient.secureDataInternal.userContextRealmId?.takeIf { it.isNotBlank() }
            ?.let {
                accounts.add(
                    PrincipalAccountInput(
                        id = it,
                        trustedImpersonator = true
                    )
                )
            }
        // Returns null instead of an empty list when neither id is usable.
        return if (accounts.isNotEmpty()) accounts else null
    }

    /**
     * End minus start in milliseconds, converted to seconds by TimeUnit, which truncates;
     * 3,599,500 ms gives 3599. Null when either timestamp is missing.
     */
    internal fun getAccessTokenDuration(): Long? = authorizationClient.secureDataInternal.accessTokenValidEndDateTime?.let {
        authorizationClient.secureDataInternal.accessTokenValidStartDateTime
            ?.let { time -> TimeUnit.SECONDS.convert(it.time - time.time, TimeUnit.MILLISECONDS) }
    }

    /**
     * Same computation as the access token duration, applied to the refresh token's timestamps.
     */
    internal fun getRefreshTokenDuration(): Long? = authorizationClient.secureDataInternal.refreshTokenValidEndDateTime?.let {
        authorizationClient.secureDataInternal.refreshTokenValidStartDateTime
            ?.let { time -> TimeUnit.SECONDS.convert(it.time - time.time, TimeUnit.MILLISECONDS) }
    }
}

/**
 * A factory function with the class name, so call sites look like a constructor call; the library
 * creates and registers the client.
 */
@Throws(IllegalStateException::class, IntuitIdentityWrappedException::class)
internal fun IdentityClient(
    configuration: IdentityConfiguration,
): IdentityClient = IdentityLibrary.createIdentityClient(
    configuration = configuration,
)

/**
 * Looks up the client registered for the app token; getInstance relies on it.
 */
@Throws(IllegalStateException::class)
internal fun getIdentityClient(
    appToken: AppToken,
) = IdentityLibrary.getAppTokenDependencies(appToken = appToken).identityClient

// A restricted access token only stores the tokens; otherwise the user info is saved and the authorization state refreshed.
internal fun IdentityClient.handleAuthenticationTokenSession(
    isAccessTokenRestricted: Boolean,
    authenticationSession: IdentityProviderAuthenticationSession,
    initiationContext: InitiationContext,
) {
    // A null token response stores nothing and leaves the authorization state unchanged.
    authenticationSession.tokenResponse?.let { tokenResponse ->
        if (isAccessTokenRestricted) {
            authorizationClient.httpClientInternal.storeAccessAndRefreshTokens(tokenResponse)
        } else {
            // Without a username, the user info save is skipped, but the state refresh below still
            // runs.
            authenticationSession.username?.let { username ->
                authorizationClient.httpClientInternal.saveUserInfo(
                    authClient = authorizationClient,
                    username = username,
                    userIdPseudonym = authenticationSession.userIdPseudonym,
                    accessAndRefreshTokenResponse = tokenResponse,
                    sessionState = if (initiationContext is InitiationContext.User) SessionState.Normal else SessionState.NonUserInteractive,
                )
            }
            // Runs only in the unrestricted path, after any user info has been saved, so state
            // collectors see the stored session.
            authorizationClient.updateAuthorizationStateFlow()
        }
    }
}
