/*
 * Holds process-wide identity state: initialize must run once with a Context before
 * createIdentityClient, or the client creation fails with an error. The context feeds lazily built
 * shared preferences, device identifier, unique identifier and build info, which every created
 * client shares. createIdentityClient initializes ConfigurationController, then builds or accepts
 * an AuthorizationClient and configures it from the IdentityConfiguration. It then starts
 * background AAL, scope and security-category setup, builds that token's dependencies and stores
 * them in a map. getAppTokenDependencies later reads that map by AppToken.
 */
package com.intuit.identity.internal

import android.content.Context
import android.content.SharedPreferences

import com.intuit.identity.AppToken
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.IdentityLogListener
import com.intuit.identity.IdentityTenant
import com.intuit.identity.initializeIntuitIdentity
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.Logger
import com.intuit.identity.toInternalLogLevel
import com.intuit.identity.MetricEventBroadcasterDelegate
import com.intuit.identity.SecurityCategory
import com.intuit.identity.config.ConfigurationController
import com.intuit.identity.telemetry.data.AndroidDeviceInfo
import com.intuit.identity.telemetry.data.AndroidBuildInfo
import com.intuit.identity.telemetry.data.AndroidDeviceIdentifier
import com.intuit.identity.telemetry.data.AppSetIdUniqueIdentifier
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.JvmUuidFactory
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.ActivityTrackerHack
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// region IdentityLibrary
internal object IdentityLibrary {
    /**
     * Assigned only in initialize; every lazy delegate below reads it, so touching one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    private var metricEventBroadcasterDelegate: MetricEventBroadcasterDelegate? = null
    /**
     * Keyed by AppToken; creating a second client with the same token replaces the earlier entry.
     */
    private val appTokenDependencies = mutableMapOf<AppToken, AppTokenDependencies>()
    /**
     * Checked by initialize and createIdentityClient; only initializeForTesting resets it to
     * false.
     */
    private var isInitialized = false
    /** Set by [activityTrackerHack] when an activity starts. */
    internal var hasAppStartedHack = false

    internal val uuidFactory: UuidFactory = JvmUuidFactory
    /**
     * Defaults to true until initialize overwrites it; it reaches only the built-in
     * AuthorizationClient, not a caller-supplied one.
     */
    private var enableRiskLocationCollection = true

    /**
     * The preferences file is opened on the first read of sharedPreferences, not when the object
     * loads.
     */
    private val sharedPreferencesDelegate = lazy { sharedPreferencesInitializer() }
    internal val sharedPreferences: SharedPreferences get() = sharedPreferencesDelegate.value

    /**
     * initialize forces this when it assigns MetricsEventBroadcaster.uniqueIdentifier, so it is
     * built right after applicationContext is set.
     */
    private val uniqueIdentifierDelegate: Lazy<UniqueIdentifier> =
        lazy { AppSetIdUniqueIdentifier(applicationContext) }
    private val uniqueIdentifier get() = uniqueIdentifierDelegate.value

    /**
     * Its initializer reads sharedPreferences, so the first read of deviceIdentifier also opens
     * the preferences file.
     */
    private val deviceIdentifierDelegate: Lazy<DeviceIdentifier> = lazy { deviceIdentifierInitializer() }
    private val deviceIdentifier get() = deviceIdentifierDelegate.value

    private fun sharedPreferencesInitializer(): SharedPreferences =
        applicationContext.getSharedPreferences("com.intuit.identity.SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

    private fun deviceIdentifierInitializer(): DeviceIdentifier =
        AndroidDeviceIdentifier(applicationContext, uuidFactory, "com.intuit.identity.DEVICE_IDENTIFIER", sharedPreferences)

    /**
     * First built during createIdentityClient, where ConfigurationController and the
     * AuthorizationClient both receive the same instance.
     */
    private val buildInfoDelegate: Lazy<BuildInfo> =
        lazy { AndroidBuildInfo(applicationContext, "com.intuit.spc.authorization", "3.2.43", false) }
    private val buildInfo get() = buildInfoDelegate.value

    // #region Initialization

    /**
     *  Configure client logging with an adjustable log level and fall back logging
     *
     *  @param logLevel Allowed log level (see [IdentityLogLevel])
     *  @param logListener Fall back logs if needed (log enabled per level)
     */
    fun configureIdentityClientLogging(logLevel: IdentityLogLevel, logListener: IdentityLogListener?) {
        // Logging is switched on at every call; the level passed in decides what is actually
        // emitted.
        Logger.getInstance().setLoggingEnabled(true)
        Logger.getInstance().logLevel = logLevel.toInternalLogLevel()
        Logger.getInstance().setListener(logListenerAdapter(logListener))

        val logger = TaggedIdentityLogger("Identity")
        // The warning is written only when the chosen level lets Sensitive messages through.
        if (logger.isLoggable(IdentityLogLevel.Sensitive)) {
            logger.w("!! Logging SENSITIVE data. Remember to turn it off for production builds !!")
        }
    }

    /**
     *  Re-initializes [IdentityLibrary] for tests, dropping the previously registered metrics listener.
     */
    fun initializeForTesting(
        context: Context,
        metricEventBroadcasterDelegate: MetricEventBroadcasterDelegate,
        logLevel: IdentityLogLevel = IdentityLogLevel.Info,
        logListener: IdentityLogListener? = null
    ) {
        // Clearing the flag lets the once-only check in initialize pass again, and removing the
        // old delegate stops it from still receiving metric events.
        IdentityLibrary.isInitialized = false
        IdentityLibrary.metricEventBroadcasterDelegate?.also {
            MetricsEventBroadcaster.removeMetricsEventListener(it)
        }
        initializeIntuitIdentity(context, metricEventBroadcasterDelegate, logLevel, logListener)
    }

    // #endregion

    fun initialize(
        context: Context,
        metricEventBroadcasterDelegate: MetricEventBroadcasterDelegate,
        enableRiskLocationCollection: Boolean,
        logLevel: IdentityLogLevel,
        logListener: IdentityLogListener?
    ) {
        // A second call throws IllegalStateException with this message.
        check(isInitialized.not()) { "initializeIntuitIdentity() must only be called once!" }

        // The application context is kept rather than the given one; this must come before the
        // next-but-one line, whose uniqueIdentifier read needs it.
        applicationContext = context.applicationContext
        IdentityLibrary.metricEventBroadcasterDelegate = metricEventBroadcasterDelegate
        MetricsEventBroadcaster.uniqueIdentifier = uniqueIdentifier
        MetricsEventBroadcaster.addMetricsEventListener(metricEventBroadcasterDelegate)
        IdentityLibrary.enableRiskLocationCollection = enableRiskLocationCollection

        // Any exception from here on leaves isInitialized false, so initialize can be called
        // again.
        FlightRecorder.init(applicationContext)

        configureIdentityClientLogging(logLevel, logListener)

        isInitialized = true
    }

    /**
     *  Creates an [IdentityClient] for [configuration] and registers its dependencies under its
     *  [com.intuit.identity.AppToken]
     *
     *  @param configuration [IdentityConfiguration] to use as startup baseline
     *  @param authorizationClient Optional override, leave **null** to use the built-in client
     *  @return [IdentityClient] instance configured with [configuration]
     */
    @Throws(IntuitIdentityWrappedException::class)
    fun createIdentityClient(
        configuration: IdentityConfiguration,
        authorizationClient: AuthorizationClient? = null
    ): IdentityClient {
        // error throws IllegalStateException, so no client or dependencies are created.
        if (isInitialized.not()) {
            error("Must call initializeIntuitIdentity() before creating an IdentityClient instance")
        }

        ConfigurationController.initialize(
            applicationContext,
            buildInfo,
            configuration.assetAlias,
            configuration.environment
        )

        // A supplied client skips construction, but the property assignments below still overwrite
        // its settings.
        val localAuthorizationClient = authorizationClient ?: AuthorizationClient(
            applicationContext,
            configuration.environment,
            configuration.appToken.value,
            0,
            configuration.assetAlias.value,
            configuration.assetId.value,
            configuration.resolvedIntuitAppGroup,
            configuration.testingConfiguration,
            deviceIdentifier,
            uniqueIdentifier,
            buildInfo,
            configuration,
            enableRiskLocationCollection = enableRiskLocationCollection
        )

        localAuthorizationClient.apply {
            // A null scope list becomes an empty one.
            scopes = configuration.scopes.orEmpty()

            setWindowManagerFlagSecure(configuration.windowManagerSecureFlag)
            termsOfServiceUrl = configuration.termsOfServiceUrl.toString()
            targetAAL = configuration.intendedSecurityCategory?.targetAal
            sessionPolicy = configuration.sessionPolicy

            // Falls back to the IntuitCustomer namespace when the asset alias does not resolve to
            // an app reference with a tenant.
            namespaceId = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
                ?.identityTenant
                ?.namespaceId
                ?: IdentityTenant.IntuitCustomer.namespaceId

            // Stays null when no appearance provider is configured.
            appearanceConfiguration = configuration
                .appearanceConfigurationProvider
                ?.invoke(configuration.environment)
        }

        // The launch is not awaited and belongs to no lifecycle, so the client is returned before
        // these steps finish. With no security category, AAL 2 and SignInRestricted are applied.
        CoroutineScope(Dispatchers.IO).launch {
            localAuthorizationClient.apply {
                setAAL(configuration.intendedSecurityCategory?.targetAal ?: 2) {}
                setScopes(configuration.scopes) {}
            }.run { applySecurityCategory(configuration.intendedSecurityCategory ?: SecurityCategory.SignInRestricted) }
        }

        // Runs after the synchronous client setup above, so the dependencies receive the already
        // configured client.
        val dependencies = AppTokenDependencyFactory(
            applicationContext,
            configuration,
            localAuthorizationClient,
            uniqueIdentifier,
            uuidFactory,
            buildInfo,
            AndroidDeviceInfo,
            deviceIdentifier,
            sharedPreferences
        ).create()
        // Registered last, so getAppTokenDependencies sees a token only after every earlier step
        // succeeded.
        appTokenDependencies[configuration.appToken] = dependencies

        return dependencies.identityClient
    }

    // #region Dependencies

    fun getAppTokenDependencies(appToken: AppToken) =
        appTokenDependencies[appToken] ?: error("No dependencies with appToken '$appToken'")

    /**
     *  Shared [ActivityTrackerHack] instance
     */
    @JvmStatic
    val activityTrackerHack = ActivityTrackerHack()

    /**
     *  @return **true** if any Activity has started in the application process since
     *  [activityTrackerHack] was registered (by startAppSession)
     */
    @JvmStatic
    fun hasAnyActivityStarted(): Boolean {
        // Stays false until something sets hasAppStartedHack.
        return hasAppStartedHack
    }

    // #endregion
}
// endregion
