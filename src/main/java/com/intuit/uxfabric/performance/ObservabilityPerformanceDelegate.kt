/*
 * Bridges the shell's performance API to two telemetry back ends. Customer interactions become
 * CustomerInteractionTrace spans sent through OpenTelemetryFCIProvider. Other performance events,
 * network metrics, startup times and background spans go to RUMPerformanceProvider. Interaction
 * timing itself is done by the DefaultPerformanceDelegate superclass: the overrides wrap its
 * callbacks to open a trace when an interaction is created and close it in sendMetrics when the
 * interaction completes. Most entry points first call isObservabilityEnabled, which checks the
 * remote flag and a cached sampling draw, starts both providers on the first enabled call, and
 * drops open traces when disabled. Open traces, the pending background event and the init flags
 * live in the companion object and are shared by every instance.
 */
package com.intuit.uxfabric.performance

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.intuit.android.fci.otel.OpenTelemetryFCIProvider
import com.intuit.android.fci.otel.trace.CustomerInteractionTrace
import com.intuit.android.fci.otel.trace.TraceType
import com.intuit.android.fci.otel.util.FCIConfigurations
import com.intuit.android.fci.otel.util.ILogger
import com.intuit.o11yrumandroid.performance.AuthenticationHeaderCallBack
import com.intuit.o11yrumandroid.performance.IRumAuthenticationProvider
import com.intuit.o11yrumandroid.performance.RUMPerformanceEvent
import com.intuit.o11yrumandroid.performance.RUMPerformanceMetric
import com.intuit.o11yrumandroid.performance.RUMPerformanceProvider
import com.intuit.o11yrumandroid.performance.background.StartupState
import com.intuit.o11yrumandroid.performance.data.HostAppInfo
import com.intuit.o11yrumandroid.performance.data.RUMPerformanceContextData
import com.intuit.o11yrumandroid.performance.data.RealmInfo
import com.intuit.o11yrumandroid.performance.data.WidgetInfo
import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import com.intuit.o11yrumandroid.performance.network.CacheConfig
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import com.intuit.utilities.components.reliabletransmission.RTConfiguration
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.performance.interfaces.CustomerInteraction
import com.intuit.uxfabric.performance.interfaces.PerformanceEvent
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric
import com.intuit.uxfabric.performance.interfaces.callbacks.ICustomerInteractionCallback
import com.intuit.uxfabric.performance.observability.ObservabilityConfig
import com.intuit.uxfabric.performance.observability.ObservabilityLogger
import com.intuit.uxfabric.performance.observability.ObservabilityRTCallback
import com.intuit.uxfabric.performance.observability.ObservabilityUtils
import com.intuit.uxfabric.performance.observability.RUMLogger
import com.intuit.uxfabric.performance.remoteconfig.InternalRemoteConfigManager
import com.intuit.uxfabric.performance.remoteconfig.ObservabilityData
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.SandboxSource
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.AppShell
import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.utils.MetricUtils
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils

import io.opentelemetry.api.trace.Span

import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Also observes a Lifecycle so that ON_STOP and ON_RESUME become background and foreground events.
 * The source defaults to APP and is reported with every trace and every context snapshot.
 */
internal class ObservabilityPerformanceDelegate(private val shellAuthClientDelegate: IShellAuthClientDelegate,
                                       private val iAuthenticationDelegate: IAuthenticationDelegate,
                                       private var contextDelegate: IContextDelegate,
                                       private val logger: ILoggingDelegate,
                                       private val appConfig: AppConfig,
                                       source: SandboxSource = SandboxSource.APP): DefaultPerformanceDelegate(), LifecycleEventObserver {

    /**
     * Mutable after construction and read at call time by injectContextInfo and
     * populateRUMPerfContextData, so a change affects only later traces and context pushes.
     */
    var source: SandboxSource = source

    companion object {

        /**
         * Also serves as the base of the reliable-transmission item store identifier built in
         * initializeOpenTelemetryFCI.
         */
        val TAG = ObservabilityPerformanceDelegate::class.java.simpleName

        /**
         * Open traces keyed by interaction name. Creating a trace with an existing name replaces
         * the map entry, and a trace leaves the map when it ends or when observability is found
         * disabled.
         */
        internal val customerInteractionTraceMap: ConcurrentHashMap<String, CustomerInteractionTrace> = ConcurrentHashMap()

        /**
         * Background event waiting for the next foreground to supply its end time; null when none
         * is pending.
         */
        internal var backgroundEventTracker: RUMPerformanceEvent<RUMPerformanceMetric>? = null

        /**
         * Guards one-time provider start-up in isObservabilityEnabled; nothing in this class sets
         * it back to false, so a later disable does not restart or stop the provider.
         */
        var isOpenTelemetryFCIInitialized = false
            internal set

        var isRUMPerfIInitialized = false
            internal set

        /**
         * Assigned in initialize and read by every isObservabilityEnabled call, so initialize must
         * run before any tracking method or the lateinit access throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var rumPerformanceConfiguration: RumPerformanceConfiguration

        private lateinit var rumLogger: com.intuit.o11yrumandroid.performance.util.ILogger

        private lateinit var observabilityLogger: ILogger

        private lateinit var observabilityConfig: ObservabilityConfig

        /**
         * Cached result of the sampling draw, paired with sampledRate below; both stay null until
         * the first enablement check.
         */
        private var isSampledIn: Boolean? = null

        private var sampledRate: Double? = null
    }

    /**
     * Order matters here. The app config must reach InternalRemoteConfigManager, and
     * observabilityConfig must be assigned, before isFrameRenderingMetricEnabled reads both while
     * the configuration is built. observabilityLogger must exist before isObservabilityEnabled may
     * start the OpenTelemetry provider with it. The start-up timer is published as SUCCESS when
     * observability is on and FAILURE when it is off.
     */
    fun initialize(observabilityConfigData: ObservabilityConfig) : Boolean {

        MetricUtils.startCustomerInteractionTimer("ShellObservabilityPerformanceDelegateInitialize")

        rumLogger = RUMLogger(logger)

        InternalRemoteConfigManager.setAppConfig(appConfig)

        observabilityConfig = observabilityConfigData

        // Queue limits for RUM events come from the local config: at most maxPerfItemInQueueSize
        // items, each held for up to perfCacheTimeoutInMilliSeconds.
        val cacheConfig = CacheConfig(cacheLimit = observabilityConfig.maxPerfItemInQueueSize, cacheTimeoutInMS = observabilityConfig.perfCacheTimeoutInMilliSeconds)

        val rumEnvironment = ObservabilityUtils.generateRUMPerformanceEndpoint(environmentType = observabilityConfig.environmentType)

        rumPerformanceConfiguration = RumPerformanceConfiguration(assetId = observabilityConfig.assetId, cacheConfig = cacheConfig, rumEnvironment = rumEnvironment, mobileShellVersion =  "9.1.5", sessionId = ConfigManager.intuitSessionId, enableFrameMetric = isFrameRenderingMetricEnabled())

        observabilityLogger = ObservabilityLogger(logger)

        if (isObservabilityEnabled()) {
            MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellObservabilityPerformanceDelegateInitialize", false, CIStatus.SUCCESS, mutableMapOf("appShellCapabilityVersion" to "9.1.5"), logger, this)
        } else {
            MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellObservabilityPerformanceDelegateInitialize", false, CIStatus.FAILURE, mutableMapOf("appShellCapabilityVersion" to "9.1.5"), logger, this)
        }

        // A second enablement check; because the sampling draw is cached, it matches the branch
        // above unless remote config changed in between.
        return isObservabilityEnabled()

    }

    override fun trackActionStart(eventName: String, timestamp: Date?) {

        // A null timestamp is replaced by the current time, captured before the enablement check,
        // which may start the providers.
        val time = timestamp ?: Date()

        if (isObservabilityEnabled()) {
            RUMPerformanceProvider.trackActionStart(eventName, time)
        }
    }

    override fun trackActionEnd(eventName: String, timestamp: Date?) {
        val time = timestamp ?: Date()

        if (isObservabilityEnabled()) {
            RUMPerformanceProvider.trackActionEnd(eventName, time)
        }
    }

    /**
     * Lets the superclass start timing. Only when it returns an interaction without error is a
     * trace opened, named after the metric and back-dated to the metric's start time so the span
     * and the timer line up. The caller's callback always receives the superclass result.
     */
    override fun createTimedCustomerInteraction(
        interactionName: String,
        additionalInfo: Map<String, String>?,
        replaceIfExists: Boolean,
        callback: ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>>?
    ) {
        // Null additional info is passed to the superclass as an empty map.
        val info = additionalInfo ?: mutableMapOf()
        super.createTimedCustomerInteraction(interactionName, info, replaceIfExists) { customerInteraction, appshellError ->
            if (appshellError == null && customerInteraction != null) {
                if (isObservabilityEnabled()) {
                    createCustomerInteractionTrace(customerInteraction.metric.name, customerInteraction.metric.startTime.time)
                }
            }
            callback?.onComplete(customerInteraction, appshellError)
        }
    }

    /**
     * A child trace is opened only when the parent's trace is still in the map and its main span
     * is recording; the parent is then flagged as a parent interaction. If the parent has ended or
     * was never traced, the child is still timed by the superclass but gets no span.
     */
    override fun createChildTimedCustomerInteraction(
        interactionName: String,
        parentInteractionName: String,
        additionalInfo: Map<String, String>?,
        callback: ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>>?
    ) {
        val info = additionalInfo ?: mutableMapOf()

        super.createChildTimedCustomerInteraction(interactionName, parentInteractionName, info) { customerInteraction, appshellError ->
            if (customerInteraction != null) {
                if(isObservabilityEnabled()) {
                    val customerInteractionTrace = customerInteractionTraceMap[parentInteractionName]
                    if (customerInteractionTrace != null) {
                        // The child span is started under this span, so it nests beneath the
                        // parent in the exported trace.
                        val parentSpan = customerInteractionTrace.mainSpan as Span
                        if (parentSpan.isRecording) {
                            customerInteractionTrace.isParentInteraction = true
                            createCustomerInteractionTrace(customerInteraction.metric.name, customerInteraction.metric.startTime.time, parentSpan)
                        }
                    }
                }
            }

            callback?.onComplete(customerInteraction, appshellError)

        }
    }

    override fun getCustomerInteraction(
        interactionName: String,
        callback: ICustomerInteractionCallback<CustomerInteraction<*>>
    ) {
        // Pure pass-through to the superclass; no trace lookup happens here.
        super.getCustomerInteraction(interactionName) { customerInteraction, appshellError ->
            callback.onComplete(customerInteraction, appshellError)
        }
    }

    /**
     * A customer interaction ends its trace here. If none is open (for example when observability
     * was off at creation), one is created first from the metric's start time so the span still
     * covers the whole interaction. It is then closed with the end time, status, degraded flag and
     * additional info. Other events get asset info and go to the RUM provider. A null event is
     * only logged.
     */
    override fun sendMetrics(performanceEvent: PerformanceEvent<*>?) {
        performanceEvent?.let {
            if (isObservabilityEnabled()) {
                // Only interactions whose metric is a PerformanceMetric can be traced; any other
                // metric type is logged as unsupported and dropped.
                if (performanceEvent is CustomerInteraction<*>) {
                    (performanceEvent.metric as? PerformanceMetric)?.let { metric ->

                        if (!customerInteractionTraceMap.containsKey(metric.name)) {
                            createCustomerInteractionTrace(metric.name, metric.startTime.time)
                        }
                        // Copied into a Map<String, Any> because trace attributes also accept
                        // non-string values from injectContextInfo.
                        val additionalInfo = mutableMapOf<String, Any>()
                        additionalInfo.putAll(performanceEvent.additionalInfo)

                        endCustomerInteractionTrace(metric.name, metric.endTime.time, performanceEvent.status, performanceEvent.degraded, additionalInfo)

                    } ?: logger.log(LogLevelType.info, "CounterMetrics are not supported by Observability", HashMap())
                } else {
                    // Mutates the event's own additionalInfo, so the mapping on the next line
                    // carries the asset keys along.
                    addAssetInfo(performanceEvent)
                    RUMPerformanceProvider.sendMetrics(event = this.mapPerformanceEventToRUMPerfEvent(performanceEvent))
                }
            }

        } ?: logger.log(LogLevelType.error, "Unable to send metrics since the performance event passed in is null", HashMap())
    }

    /**
     * Sets additional data for a metric
     */
    internal fun addAssetInfo(metric: PerformanceEvent<*>) {
        // Writes into the event's map in place; an absent alias or id leaves that key untouched.
        this.contextDelegate.assetInfo?.let { assetInfo ->
            assetInfo.assetAlias?.let { metric.additionalInfo.put("assetAlias", it)}
            assetInfo.assetId?.let { metric.additionalInfo.put("mobileLibraryAssetId", it)}
        }
    }

    /**
     * Pushes a fresh context snapshot to the RUM provider; called whenever the context delegate is
     * replaced.
     */
    private fun setRumPerformanceContextData() {
        RUMPerformanceProvider.setRumPerformanceContextData(this.populateRUMPerfContextData())
    }
    fun sendNetworkMetric(networkMetric: NetworkMetric) {
       if (isObservabilityEnabled()) {
           // Each transaction is flagged as cellular when the current connection type string
           // equals "cellular". The connection is read at send time, not when the request ran.
           networkMetric.transactionMetrics.forEach { transactionMetric ->
               transactionMetric.isCellular = Utils.getNetworkConnection(observabilityConfig.application) == "cellular"
           }
           RUMPerformanceProvider.sendNetworkMetric(networkMetric)
       }
    }

    fun sendColdStartUpTime(startTime: Date, endTime: Date) {
        if (isObservabilityEnabled()) {
            // Reported to the RUM provider as a COLD startup spanning the two given times.
            RUMPerformanceProvider.startupStateAndTime(StartupState.COLD, startTime, endTime)
        }
    }

    /**
     * The default end time is evaluated at call time, so callers that omit it record the moment of
     * the call.
     */
    fun captureAppStartInteractive(endTime: Date = Date()) {
        if (isObservabilityEnabled()) {
            RUMPerformanceProvider.captureAppStartInteractive(endTime)
        }
    }

    /**
     * Headers come from the open trace with that name. An ended or unknown interaction, or a
     * disabled state, yields an empty map, so callers can always merge the result.
     */
    override fun getTracePropagationHeaders(interactionName: String) : Map<String, String> {
        return if (isObservabilityEnabled()) {
            customerInteractionTraceMap[interactionName]?.getTracePropagationHeaders() ?: mutableMapOf()
        } else {
            mutableMapOf()
        }
    }

    /**
     * Frame metrics need both the remote flag and the local config flag; if either is false they
     * are off. The infix and evaluates both sides.
     */
    private fun isFrameRenderingMetricEnabled() : Boolean {
        return InternalRemoteConfigManager.remoteConfigData.observabilityData.enableFrameMetricCapture and observabilityConfig.enableFrameMetricCapture
    }

    /**
     * Runs on almost every call and has side effects. It refreshes the frame-metric setting on the
     * shared configuration and starts each provider once, on the first enabled result. On a
     * disabled result it logs and drops every open trace, so interactions in flight lose their
     * spans.
     */
    private fun isObservabilityEnabled(): Boolean {
        // Runs before the enablement check, so a remote change to frame capture reaches the
        // configuration even while observability is off.
        rumPerformanceConfiguration.enableFrameMetric = isFrameRenderingMetricEnabled()

        val observabilityData: ObservabilityData = InternalRemoteConfigManager.remoteConfigData.observabilityData

        val enabled = observabilityData.enabled

        // Sampling rate is keyed by the app id with dots replaced by underscores; unknown apps are fully sampled
        val samplingRate = observabilityData.samplingMap[ConfigManager.getAppID()?.replace(".", "_")] ?: 1.0

        // Both the remote flag and the sample draw must pass before the providers start. With app
        // id "com.a.b", the sampling key looked up above is "com_a_b".
        // The draw is kept until the sampling rate changes, e.g. after a remote config refresh.
        if (samplingRate != sampledRate) { sampledRate = samplingRate; isSampledIn = null }
        // A false remote flag short-circuits, so no draw is made. Example: a rate of 0.5 drawn as
        // true is reused on later calls and they stay enabled. If a refresh changes the rate to
        // 0.1, the reset above forces a fresh draw on this line.
        val isEnabled = enabled && (isSampledIn ?: Utils.calculateSampleRate(samplingRate).also { isSampledIn = it })

        if(isEnabled){
            if (!isOpenTelemetryFCIInitialized)
                initializeOpenTelemetryFCI()

            if (!isRUMPerfIInitialized)
                initializedRUMPerformance()
        }else{
            logger.log(LogLevelType.info, "Observability is disabled", HashMap())
            // Open traces are dropped without being ended, so their spans are never closed.
            customerInteractionTraceMap.clear()
        }

        return isEnabled
    }

    /**
     * Configures reliable transmission for trace export from the local config, then starts the
     * OpenTelemetry provider. The custom RT callback receives the shell auth client delegate.
     */
    private fun initializeOpenTelemetryFCI(){
        val endPointUrl = ObservabilityUtils.generateObservabilityFCIEndpoint(environmentType = observabilityConfig.environmentType)
        val isDbEncryptionEnabled = AppShell.getFeatureFlag().isEnabled(Feature.DATABASE_ENCRYPTION_FOR_RELIABLE_TRANSMISSION)
        // Example: with encryption on, the store is named
        // ObservabilityPerformanceDelegateEncrypted; with it off,
        // ObservabilityPerformanceDelegate. Encrypted and plain queues therefore never share a
        // store.
        val identifier = TAG + (if(isDbEncryptionEnabled) "Encrypted" else "")
        val rtConfiguration = RTConfiguration()
        rtConfiguration.url = endPointUrl
        rtConfiguration.itemStoreIdentifier = identifier
        rtConfiguration.isDBEncryption = isDbEncryptionEnabled
        rtConfiguration.intervalSeconds = observabilityConfig.intervalSeconds
        rtConfiguration.maxRetries = observabilityConfig.maxRetries
        rtConfiguration.requestTimeoutSeconds = observabilityConfig.requestTimeoutSeconds
        rtConfiguration.setMaxBytesQuota(observabilityConfig.maxBytesQuota)
        rtConfiguration.setMaxItemQueueSize(observabilityConfig.maxItemQueueSize)

        OpenTelemetryFCIProvider.initialize(
            app = observabilityConfig.application,
            serviceName =  observabilityConfig.assetAlias.lowercase(Locale.getDefault()),
            logger = observabilityLogger,
            rtConfiguration = rtConfiguration,
            fciConfigurations = FCIConfigurations(),
            customRTCallback = ObservabilityRTCallback(logger = observabilityLogger, shellAuthClientDelegate = shellAuthClientDelegate)
        )

        // Set only after the provider call returns, so if that call throws, the flag stays false
        // and the next enabled check tries again.
        isOpenTelemetryFCIInitialized = true
    }

    /**
     * The RUM provider gets the same configuration object that isObservabilityEnabled keeps
     * updating, an auth provider and the current context snapshot. Its logger is assigned only
     * after initialization.
     */
    private fun initializedRUMPerformance(){

        RUMPerformanceProvider.initialize(application = observabilityConfig.application,
            initialisationTime = Date(),
            rumPerformanceConfiguration = rumPerformanceConfiguration,
            authProvider = this.getIRumAuthenticationProvider(),
            rumPerformanceContextData = populateRUMPerfContextData()
        )

        RUMPerformanceProvider.logger = rumLogger

        isRUMPerfIInitialized = true
    }


    /**
     * Builds headers on demand. The session id, when present, goes in first, then the application
     * headers are merged over it, replacing any equal key. On failure the error is logged and the
     * session-only map is still delivered, so the RUM callback always gets an answer per delegate
     * response.
     */
    internal fun getIRumAuthenticationProvider() : IRumAuthenticationProvider {
        return object : IRumAuthenticationProvider {
            override fun getAuthenticationDetail(authenticationHeaderCallBack: AuthenticationHeaderCallBack) {

                val authHeaderMap = mutableMapOf<String, String>()

                ConfigManager.intuitSessionId?.let {
                    authHeaderMap["intuit-sessionid"] = it
                }

                shellAuthClientDelegate.getApplicationAuthHeaders(object :
                    ICompletionCallback<Map<String, String>> {
                    override fun onSuccess(authHeaders: Map<String, String>) {
                        authHeaderMap.putAll(authHeaders)
                        authenticationHeaderCallBack.onAuthHeaderReceived(authHeaderMap)
                    }

                    override fun onFailure(error: AppShellError?) {
                        logger.log(LogLevelType.error, "AppShell shellAuthClientDelegate getApplicationAuthHeaders failed in initializedRUMPerformance: $error", HashMap())
                        authenticationHeaderCallBack.onAuthHeaderReceived(authHeaderMap)
                    }
                })
            }
        }
    }

    /**
     * Starts a span, optionally under parentSpan and back-dated to startTime in epoch
     * milliseconds, and stores it by name. Any open trace with that name is replaced without being
     * ended.
     */
    internal fun createCustomerInteractionTrace(interactionName: String, startTime: Long? = null, parentSpan : Span? = null){
        if(!isObservabilityEnabled()){
            return
        }

        val customerInteractionTrace = CustomerInteractionTrace(name = interactionName)
        customerInteractionTrace.start(startTime = startTime, parentSpan = parentSpan)
        customerInteractionTraceMap[interactionName] = customerInteractionTrace
    }

    /**
     * SUCCESS and FAILURE map to the trace outcome. Any other status, including null, leaves the
     * outcome null and also drops degraded, so degraded is reported only alongside a definite
     * result. Example: status null with degraded true ends the span with both outcome and degraded
     * null.
     */
    internal fun endCustomerInteractionTrace(interactionName: String, endTime: Long? = null, ciStatus: CIStatus? = null, ciDegraded: Boolean? = null, additionalInfo: Map<String, Any>? = mutableMapOf()){
        if(!isObservabilityEnabled()){
            return
        }

        var status: CustomerInteractionTrace.Status? = null
        var degraded: Boolean? = ciDegraded

        when (ciStatus) {
            CIStatus.SUCCESS -> status = CustomerInteractionTrace.Status.SUCCESS
            CIStatus.FAILURE -> status = CustomerInteractionTrace.Status.FAILURE
            else -> degraded = null
        }

        // Attributes start from the caller's info; injectContextInfo then adds context and device
        // keys on top.
        val additionalInformation =  mutableMapOf<String, Any>()

        additionalInfo?.let {
            additionalInformation.putAll(additionalInfo)
        }

        injectContextInfo(additionalInformation)

        val customerInteractionTrace = customerInteractionTraceMap[interactionName]

        // A caller can mark a trace as a parent by passing a type entry equal to
        // TraceType.PARENT_INTERACTION's value.
        if (additionalInfo != null) {
            val type = additionalInfo["type"] as? String
            if (type == TraceType.PARENT_INTERACTION.value) {
                customerInteractionTrace?.isParentInteraction = true
            }
        }

        // If no trace is open under this name, nothing is ended, although the context info was
        // still gathered above.
        customerInteractionTrace?.let {
            customerInteractionTrace.outcome = status
            customerInteractionTrace.degraded = degraded
            customerInteractionTrace.attributes.putAll(additionalInformation)
            customerInteractionTrace.end(endTime = endTime)
            // Removing the trace after it ends keeps finished traces out of the map and lets the
            // name be reused.
            customerInteractionTraceMap.remove(interactionName)
        }
    }

    /**
     * Ends timing through the superclass, then routes any returned interaction through sendMetrics
     * to close its trace. The error callback fires only on error, even when an interaction was
     * also returned and sent.
     */
    override fun completeCustomerInteraction(
        interactionName: String?,
        status: CIStatus?,
        degraded: Boolean,
        additionalInfo: HashMap<String, String>?,
        errorCallBack: ICustomerInteractionCallback<AppShellError>?
    ) {
        super.endCustomerInteraction(interactionName, status, degraded, additionalInfo) { customerInteraction, appShellError ->
            customerInteraction?.let {
                sendMetrics(it)
            }

            if(appShellError != null){
                errorCallBack?.onComplete(null, appShellError)
            }
        }
    }

    /**
     * Context pieces that are null on the delegate are skipped by their let blocks, so a missing
     * widget, host app, server, realm or asset info simply omits those keys. Device, shell and
     * session keys follow.
     */
    private fun injectContextInfo(additionalInfo: MutableMap<String, Any>) {
        contextDelegate?.apply {
            this.widgetInfo?.let {
                ObservabilityUtils.putNotNull(additionalInfo,"widgetId", it.widgetId)
                ObservabilityUtils.putNotNull(additionalInfo,"widgetVersion", it.widgetVersion )
            }

            this.hostAppInfo?.let {
                ObservabilityUtils.putNotNull(additionalInfo,"appVersion", it.appVersion)
                ObservabilityUtils.putNotNull(additionalInfo,"appName", it.appName)
                // Region is the country part of the host app's locale.
                ObservabilityUtils.putNotNull(additionalInfo,"region", it.locale?.country)
                ObservabilityUtils.putNotNull(additionalInfo,"sku", it.sku)

            }

            this.serverInfo?.let {
                ObservabilityUtils.putNotNull(additionalInfo,"env",  it.environment?.toString())
            }

            this.realmInfo?.let {
                ObservabilityUtils.putNotNull(additionalInfo,"realmId", it.realmId)
            }

            this.assetInfo?.let {
                ObservabilityUtils.putNotNull(additionalInfo, "assetAlias", it.assetAlias)
                ObservabilityUtils.putNotNull(additionalInfo, "mobileLibraryAssetId", it.assetId)
            }
        }

        ObservabilityUtils.putNotNull(additionalInfo,"mobileShellVersion", "9.1.5")
        ObservabilityUtils.putNotNull(additionalInfo,"assetId", observabilityConfig.assetId)
        ObservabilityUtils.putNotNull(additionalInfo,"source", source.name)
        ObservabilityUtils.putNotNull(additionalInfo,"intuit-sessionid", ConfigManager.intuitSessionId)
        ObservabilityUtils.putNotNull(additionalInfo,"hardwareModel", android.os.Build.MODEL)
        ObservabilityUtils.putNotNull(additionalInfo,"platformVersion", android.os.Build.VERSION.RELEASE)
        // The key is decapitalized with Locale.US, giving networkType.
        ObservabilityUtils.putNotNull(additionalInfo,"NetworkType".decapitalize(Locale.US), Utils.getNetworkConnection(observabilityConfig.application.applicationContext))
        ObservabilityUtils.putNotNull(additionalInfo,"platformName", "Android")

        // AbstractMethodError is caught so that an IAuthenticationDelegate implementation lacking
        // getUserIdPseudonym at runtime only logs, instead of failing the trace end.
        try {
            this.iAuthenticationDelegate.getUserIdPseudonym()?.let {
                additionalInfo["qbnAuthId"] = it
            }
        } catch (exception: AbstractMethodError) {
            logger.log(LogLevelType.error, "Application does not implement getUserIdPseudonym method", HashMap())
        }

    }

    /**
     * Starts from empty info objects and replaces each one with a copy from the context delegate
     * when present. The RUM provider therefore always receives non-null widget, host app and realm
     * info.
     */
    private fun populateRUMPerfContextData(): RUMPerformanceContextData {
        var widgetInfo: WidgetInfo = WidgetInfo()
        var hostAppInfo: HostAppInfo = HostAppInfo()
        var realmInfo: RealmInfo = RealmInfo()
        this.contextDelegate?.apply {
            this.widgetInfo?.let {
                widgetInfo = WidgetInfo(it.widgetId,it.widgetVersion)
            }
            this.hostAppInfo?.let {
                hostAppInfo = HostAppInfo(it.appName, it.appVersion, it.appID, it.locale?.country, it.sku)
            }

            this.realmInfo?.let {
                realmInfo = RealmInfo(realmId = it.realmId)
            }
        }
        return RUMPerformanceContextData(hostAppInfo, widgetInfo, realmInfo, source = source.name)
    }

    /**
     * Converts a non-interaction event into the RUM model. The name falls back to an empty string
     * when there is no metric. Each interruption becomes a nested RUM metric with its reason
     * mapped one to one, and additional info is copied into a new map.
     */
    internal fun mapPerformanceEventToRUMPerfEvent(performanceEvent: PerformanceEvent<*>): RUMPerformanceEvent<RUMPerformanceMetric>{

        val iOSPerformanceMetric = performanceEvent.metric as PerformanceMetric?

        ObservabilityUtils.logRUMEvent(eventName = iOSPerformanceMetric?.name, startTime = iOSPerformanceMetric?.startTime?.time, endTime = iOSPerformanceMetric?.endTime?.time, interrupted = iOSPerformanceMetric?.interrupted, interruptedDuration = iOSPerformanceMetric?.interuptedDuration)

        val rumPerformanceMetric = RUMPerformanceMetric(name =  iOSPerformanceMetric?.name ?: "", startTime =  iOSPerformanceMetric?.startTime, endTime =  iOSPerformanceMetric?.endTime)

        iOSPerformanceMetric?.immutableInterruptionsList?.forEach {
            val reason = when(it.interruptionReason){
                PerformanceMetric.InterruptionReason.NETWORK ->  com.intuit.o11yrumandroid.performance.RUMPerformanceMetric.InterruptionReason.NETWORK
                PerformanceMetric.InterruptionReason.NAVIGATION -> com.intuit.o11yrumandroid.performance.RUMPerformanceMetric.InterruptionReason.NAVIGATION
                PerformanceMetric.InterruptionReason.BACKGROUNDED ->  com.intuit.o11yrumandroid.performance.RUMPerformanceMetric.InterruptionReason.BACKGROUNDED
                PerformanceMetric.InterruptionReason.NONE -> com.intuit.o11yrumandroid.performance.RUMPerformanceMetric.InterruptionReason.NONE
            }
            rumPerformanceMetric.addInterruption(RUMPerformanceMetric(it.name, it.startTime, it.endTime), reason)
        }

        val additionalInfo = HashMap<String, String>()
        performanceEvent.additionalInfo?.let {
            additionalInfo.putAll(it)
        }
        val rumPerformanceEvent = RUMPerformanceEvent(rumPerformanceMetric, additionalInfo)

        return rumPerformanceEvent
    }

    /**
     * Opens a background event starting at backgroundTime with no end. A second background before
     * any foreground replaces it, so only the latest background start is reported.
     */
    override fun onBackground(backgroundTime: Date?) {
        if (isObservabilityEnabled()) {
            val rumMetric =
                RUMPerformanceMetric(name = "appLifeCycleBackground", startTime = backgroundTime, endTime = null)
            backgroundEventTracker =
                RUMPerformanceEvent(metric = rumMetric, additionalInfo = HashMap())
        }
    }

    /**
     * Closes the pending background event with the foreground time, tags it isCustom false and
     * sends it. A foreground with no prior background sends nothing, and the tracker is cleared
     * either way.
     */
    override fun onForeground(foregroundTime: Date?) {
        if (isObservabilityEnabled()) {
            if (backgroundEventTracker != null) {
                backgroundEventTracker!!.metric?.endTime = foregroundTime
                backgroundEventTracker!!.additionalInfo!!["isCustom"] = "false"
                RUMPerformanceProvider.sendMetrics(event = backgroundEventTracker!!)
            }
            backgroundEventTracker = null
        }
    }

    /**
     * Only ON_RESUME and ON_STOP are used. A pause that never reaches stop records no background,
     * and a resume without a prior stop sends nothing.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onForeground(Date())
            Lifecycle.Event.ON_STOP -> onBackground(Date())
            else -> {}
        }
    }

    /**
     * Replacing the delegate also pushes a new context snapshot to the RUM provider, so later RUM
     * events and trace attributes use the new context.
     */
    override fun setContextDelegate(contextDelegate: IContextDelegate) {
        this.contextDelegate = contextDelegate
        setRumPerformanceContextData()
    }

    override fun getContextDelegate(): IContextDelegate {
        return contextDelegate
    }


}
