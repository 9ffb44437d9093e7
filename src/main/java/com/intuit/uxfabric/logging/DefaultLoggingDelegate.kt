/*
 * Routes log calls from the app shell to a logging SDK, queuing each call in a process-wide queue
 * until the SDK has been configured from a JSON file. The first log while the status is
 * NOT_INITIALIZED launches initialization on a shared single-thread dispatcher. When the
 * configuration succeeds, the queue is drained through the same enrichment path as live logs. Each
 * log is enriched asynchronously with device, build and context-delegate properties, then tagged
 * with destination aliases taken from AssetManager before the level-specific SDK call. The logger
 * instance, its status and the queue live in the companion object, so every instance shares them.
 */
package com.intuit.uxfabric.logging

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.intuit.logging.IntuitLogging
import com.intuit.logging.OnSetConfigurationListener
import com.intuit.logging.config.ILConfiguration
import com.intuit.logging.exception.ILException
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.logging.interfaces.AbstractLoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.LogSource
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.Environment
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.MetricUtils
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.uxfabric.utils.toEnvironment
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implementation of the Logging delegate with the IntuitLogging SDK.
 *
 * Logs written before the SDK is configured are cached and flushed once the
 * configuration has been applied.
 */
open class DefaultLoggingDelegate : AbstractLoggingDelegate, CoroutineScope {
    /**
     * SupervisorJob keeps the scope usable when one launched initialization fails, so later log
     * calls can still launch another attempt.
     */
    private val _job: CompletableJob = SupervisorJob()
    /**
     * All instances share one single-thread dispatcher, so initialization attempts from any
     * instance run one at a time, in launch order.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = sharedDispatcher
    private val _coroutineContext: CoroutineContext =
        CoroutineName(DefaultLoggingDelegate::class.java.name) + _job + dispatcher
    /**
     * Stays null if no config was passed and the asset could not be loaded; initialization then
     * only logs an error, and logs keep queuing.
     */
    private var jsonConfig: String?
    private var callSourceMap: Map<String, String>? = null

    private val appContext: AppConfig

    private val shellAuthClientDelegate: IShellAuthClientDelegate

    final override var contextDelegate: IContextDelegate
    override var logSource: LogSource = LogSource.APP

    /**
     * Read only when the SDK logger is first created, so it must be set before the first log call
     * triggers initialization.
     */
    private var enableDBEncryption: Boolean = true


    var performanceDelegate: IPerformanceDelegate? = null

    /**
     * INITIALIZING makes log calls queue without launching another initialization, while
     * NOT_INITIALIZED makes the next log call start one.
     */
    enum class LoggingStatus { INITIALIZING, INITIALIZED, NOT_INITIALIZED }

    /**
     * Replaced by the configuration's oilVersion once it is applied; destinations are attached to
     * a log only while this equals DEFAULT_OIL_API_VERSION.
     */
    private var oilVersion = "v2"

    override val coroutineContext: CoroutineContext
        get() = _coroutineContext

    companion object {

        const val TAG = "DefaultLoggingDelegate"

        private const val DEFAULT_OIL_API_VERSION = "v2"

        const val FLUSH_LOG = "Nothing to flush in Default Delegate."
        private const val OIL_PROPS_DESTINATION_KEY = "oilProps.destination"

        private val sharedDispatcher: ExecutorCoroutineDispatcher =
            Executors.newFixedThreadPool(1).asCoroutineDispatcher()

        @SuppressLint("StaticFieldLeak")
        private var logger: IntuitLogging? = null
        /**
         * Volatile so a status written on the dispatcher thread is seen by log callers on other
         * threads.
         */
        @Volatile
        internal var loggerStatus: LoggingStatus = LoggingStatus.NOT_INITIALIZED
        /**
         * Holds logs made before the SDK was configured; nothing here bounds its size, and
         * clearing the logger does not empty it.
         */
        val cachedLogs = ConcurrentLinkedQueue<CachedLog>()

        fun builder(): LoggingDelegateBuilder = LoggingDelegateBuilder()
    }

    /**
     * Creates the DefaultLoggingDelegate. The [IntuitLogging] instance is set up lazily
     * on the first log call.
     * @param jsonConfig: The JSON configuration for [IntuitLogging]. When null, it is loaded
     * from the asset file of the app's environment.
     */
    constructor(
        jsonConfig: String?, context: AppConfig,
        shellAuthClientDelegate: IShellAuthClientDelegate,
        contextDelegate: IContextDelegate,
    ) {
        // appContext is assigned before the null check because getLoggingConfig reads
        // appContext.applicationContext to load the asset.
        this.jsonConfig = jsonConfig
        appContext = context
        this.shellAuthClientDelegate = shellAuthClientDelegate
        this.contextDelegate = contextDelegate
        if (null == jsonConfig) {
            this.jsonConfig = getLoggingConfig(context.environmentType.toEnvironment())
            Logger.logInfo(TAG, " jsonConfig: ${this.jsonConfig}")
        }
    }

    /**
     * Copies the constructor inputs plus logSource and the encryption flag; performanceDelegate is
     * not passed to the builder, so clone leaves it unset.
     */
    fun toBuilder(): LoggingDelegateBuilder = LoggingDelegateBuilder().apply {
        jsonConfig(this@DefaultLoggingDelegate.jsonConfig)
        appContext(this@DefaultLoggingDelegate.appContext)
        shellAuthClientDelegate(this@DefaultLoggingDelegate.shellAuthClientDelegate)
        contextDelegate(this@DefaultLoggingDelegate.contextDelegate)
        logSource(this@DefaultLoggingDelegate.logSource)
        enableDBEncryption(this@DefaultLoggingDelegate.enableDBEncryption)
        isBuilt(true)
    }

    /**
     * Logs the message with information declared in [LogLevelType] to the IntuitLogging SDK.
     */
    override fun log(
        logLevel: LogLevelType,
        message: String?,
        additionalInfo: Map<String, Any?>?
    ) {
        // A null message is sent as an empty string, and context-delegate properties are always
        // injected on this path.
        log(logLevel, message ?: "", additionalInfo, true)
    }

    fun log(
        logLevel: LogLevelType,
        logMessage: String,
        additionalInfoMap: Map<String, Any?>?,
        shouldInjectContextDelegateInfo: Boolean
    ) {
        val additionalInfo: Map<String, Any?> = additionalInfoMap ?: HashMap()
        // Captured before the status check so queued and immediate logs both carry the call site
        // of this log call.
        callSourceMap = LoggingUtils.getLineAndMethod(1)
        if(loggerStatus==LoggingStatus.INITIALIZED) {
            logMessage(logLevel, logMessage, additionalInfo,shouldInjectContextDelegateInfo)
        } else {
            // The copy is mutable and owned by the cache, so flushCachedLogs can add the timestamp
            // and destinations without touching the caller's map.
            val cachedAdditionalInfo = HashMap(additionalInfo)
            // Taken now so a queued log keeps the time it was made; flushCachedLogs writes it as
            // logTimestamp, and the later putIfAbsent keeps it.
            val timestamp = System.currentTimeMillis()
            @Suppress("UNCHECKED_CAST")
            val callSourceData = callSourceMap?.toMap() as MutableMap<String, String>
            val delegate = logSource
            val cachedLog = CachedLog(logLevel, logMessage, cachedAdditionalInfo, shouldInjectContextDelegateInfo, timestamp, callSourceData, delegate)
            cachedLogs.add(cachedLog)
            // Any log while the status is NOT_INITIALIZED, including after a failed configuration,
            // launches another initialization attempt.
            if (loggerStatus != LoggingStatus.INITIALIZING) {
                initializeIntuitLogging()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun logMessage(logLevel: LogLevelType, logMessage: String, additionalInfo: Map<String, Any?>?,
                   shouldInjectContextDelegateInfo: Boolean) {
        // The enriched map arrives through the callback, possibly after contextDelegate answers
        // asynchronously, so the SDK call happens inside onSuccess and not when this method
        // returns.
        getContextDelegateAdditionalInfoData(additionalInfo, object : ICompletionCallback<Map<String, Any?>?> {
            override fun onSuccess(data: Map<String, Any?>?) {
                Logger.logInfo(TAG, " log success: ")
                // destinations
                val mutableAdditionalInfo = ConcurrentHashMap<String, Any?>().apply {
                    // ConcurrentHashMap rejects null values, so null entries are dropped before
                    // copying.
                    data?.let { putAll(it.filterValues { v -> v != null }) }
                }

                if (DEFAULT_OIL_API_VERSION == oilVersion) {
                    val destinations = getLogDestinations(logSource, mutableAdditionalInfo)
                    // putIfAbsent keeps destinations that flushCachedLogs already attached to a
                    // cached log.
                    mutableAdditionalInfo.putIfAbsent(OIL_PROPS_DESTINATION_KEY, destinations)
                    // The metrics destinations are the log destinations plus the shell alias,
                    // added only if it is not already present.
                    val metricsDestinations = ArrayList(destinations)
                    if (!metricsDestinations.contains("Intuit.app.shell.mobile.android")) {
                        metricsDestinations.add("Intuit.app.shell.mobile.android")
                    }
                    // Metrics stats destinations are managed by the logger
                    logger?.setMetricsStatsDestinations(metricsDestinations)
                }
                // Level types outside these five branches are dropped without a log.
                when (logLevel) {
                    LogLevelType.debug -> logger?.debug(
                        "IntuitAndroidShell", logMessage, mutableAdditionalInfo
                    )

                    LogLevelType.info -> logger?.info(
                        "IntuitAndroidShell", logMessage, mutableAdditionalInfo
                    )

                    LogLevelType.warn -> logger?.warn(
                        "IntuitAndroidShell", logMessage, mutableAdditionalInfo
                    )

                    LogLevelType.error -> logger?.error(
                        "IntuitAndroidShell", logMessage, mutableAdditionalInfo
                    )

                    LogLevelType.fatal -> logger?.fatal(
                        "IntuitAndroidShell", logMessage, mutableAdditionalInfo
                    )
                    else -> {}
                }
            }

            override fun onFailure(message: AppShellError) {
                Logger.logError(TAG, " $logMessage failed reason: $message")
            }
        } as ICompletionCallback<MutableMap<String, Any?>>, shouldInjectContextDelegateInfo)
    }

    /**
     * Builds the payload for one log: the non-null caller entries, logTimestamp if absent, and a
     * "context" map of build properties. It adds delegate properties too when injection is
     * requested. Each path calls iCompletionCallback.onSuccess once; if an exception is thrown, no
     * callback is made and the log is not sent.
     */
    fun getContextDelegateAdditionalInfoData(
        additionalInfo: Map<String, Any?>?,
        iCompletionCallback: ICompletionCallback<MutableMap<String, Any?>>,
        shouldInjectContextDelegateInfo: Boolean
    ) {
        try {
            val mutableAdditionalInfo = ConcurrentHashMap<String, Any?>().apply {
                additionalInfo?.let { putAll(additionalInfo.filterValues { v -> v != null }) }
            }
            mutableAdditionalInfo.putIfAbsent("logTimestamp", System.currentTimeMillis())
            val mutableContextInfo = HashMap<String, Any?>().apply {
                this@DefaultLoggingDelegate.updateBuildContextProps(this)
                // With injection, the callback waits for contextDelegate.getAdditionalContextInfo;
                // without it, the payload is delivered at once with build properties only.
                if(shouldInjectContextDelegateInfo) {
                this@DefaultLoggingDelegate.updateContextProps(this)
                mutableAdditionalInfo["context"] = this
                contextDelegate.getAdditionalContextInfo(object : ICompletionCallback<Map<String, Any?>?> {
                    override fun onSuccess(infoMap: Map<String, Any?>?) {
                        infoMap?.apply {
                            Logger.logInfo(TAG, " getAdditionalContextInfo success: ")
                            // An empty or null info map is left out, so "appContext" appears only
                            // when the delegate returns entries.
                            if (infoMap.isNotEmpty()) {
                                mutableAdditionalInfo["appContext"] = infoMap
                            }
                        }
                        iCompletionCallback.onSuccess(mutableAdditionalInfo)
                    }
                    override fun onFailure(obj: AppShellError) {
                        // A failed context lookup still delivers the log, just without
                        // "appContext".
                        iCompletionCallback.onSuccess(mutableAdditionalInfo)
                        Logger.logError(TAG, " getAdditionalInfoForLogMessage Failure: ")
                    }
                })
                } else {
                    mutableAdditionalInfo["context"] = this
                    iCompletionCallback.onSuccess(mutableAdditionalInfo)
                }
            }
        } catch (exception: Exception) {
            Logger.logError(TAG, " getContextDelegateAdditionalInfoData Failure: " + exception.fillInStackTrace())
        }
    }

    /**
     * Logs all throwables in one call.
     */
    override fun logMultipleThrowables(
        logLevel: LogLevelType,
        throwables: List<Throwable?>,
        additionalInfo: Map<String, Any?>?
    ) {
        // Each non-null throwable becomes its own log call with the same additionalInfo, using the
        // full stack trace when the message is null.
        if (throwables.isNotEmpty()) {
            throwables.filterNotNull().forEach { throwable ->
                log(
                    logLevel,
                    throwable.message ?: throwable.stackTraceToString(),
                    additionalInfo
                )
            }
        }
    }

    /**
     * Nothing to flush; only logs that fact.
     */
    override fun flush() {
        // Does nothing before the logger exists, since logger is null then.
        logger?.info(TAG, FLUSH_LOG)
    }

    /** Clears the logging instance */
    fun clearLoggingInstance() {
        // Resets the shared logger and status for every instance; queued logs survive, so the next
        // log call initializes again and they are flushed then.
        IntuitLogging.destroy()
        logger = null
        loggerStatus = LoggingStatus.NOT_INITIALIZED
        Logger.logInfo(TAG, " clear LoggingInstance")
    }

    /**
     * Destroys the IntuitLogging instance and resets the logger status.
     */
    override fun clear() {
        Timber.i("Clearing DefaultLoggingDelegate")
        clearLoggingInstance()
    }

    /**
     * Generates the name of the logging configuration file associated with the given [Environment].
     * @param environmentType The environment for which to retrieve the logging configuration file.
     * @return The path to the logging configuration file, or `null` if
     * [environmentType] is `null`.
     */
    fun getConfigFileName(environmentType: Environment?): String? {
        // A null environment yields no file name, so getLoggingConfig returns null.
        environmentType
            ?: return null
        val configFile = when (environmentType) {
            // DEV and E2E share the same configuration file.
            Environment.DEV -> "logging/shell_logging_config_e2e.json"
            Environment.E2E -> "logging/shell_logging_config_e2e.json"
            Environment.PROD -> "logging/shell_logging_config_prod.json"
            Environment.PERF -> "logging/shell_logging_config_perf.json"
            Environment.QA -> "logging/shell_logging_config_qa.json"
        }
        Logger.logInfo(TAG, "environmentType: $environmentType configFile: $configFile")
        return configFile
    }

    /**
     * Returns null when there is no environment, no application context, or the asset load throws;
     * the exception is only printed.
     */
    fun getLoggingConfig(environmentType: Environment?): String? {
        var jsonConfig: String? = null
        // Load the environment's configuration file from the app assets
        try {
            getConfigFileName(environmentType)?.apply {
                appContext.applicationContext?.let {
                    jsonConfig = LoggingUtils.loadJSONFromAsset(
                            it,
                            this
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonConfig
    }

    fun initializeIntuitLogging() {
        // Returns at once; the work runs on the shared single-thread dispatcher.
        launch {
            initializeIntuitLoggingInternal()
        }
    }
    /**
     * Helper function to initialize IntuitLogging.
     * Initializes the logging delegate with the JSON configuration from the config file.
     * Nothing is initialized when the jsonConfig or the application is null.
     */
    @Suppress("SwallowedException")
    private fun initializeIntuitLoggingInternal() {
        // Both the JSON config and the application are required; if either is missing, the status
        // is left as it was.
        jsonConfig?.apply {
            appContext.application?.let {
                MetricUtils.startCustomerInteractionTimer("ShellLoggingDelegateInitialize")
                // The logger is created once per process; later attempts reuse it and only apply
                // the configuration again.
                if (logger == null) {
                    // Set before the asynchronous configuration call so that log calls arriving
                    // meanwhile are queued instead of launching another initialization.
                    loggerStatus = LoggingStatus.INITIALIZING // Set initializing before async initialization
                    logger =
                        IntuitLogging.init(appContext.application, ShellILNotify(shellAuthClientDelegate))
                    if (!this@DefaultLoggingDelegate.enableDBEncryption) {
                        logger?.setIsDBEncryption(false)
                    }
                    Logger.logInfo(TAG, "Initializing IntuitLogging")
                }
                logger?.setConfigurationFromJson(
                    appContext.applicationContext,
                    jsonConfig,
                    object : OnSetConfigurationListener {
                        override fun onSuccess(newConfig: ILConfiguration) {
                            try {
                                logger?.setConfiguration(newConfig)
                                oilVersion = newConfig.oilVersion ?: DEFAULT_OIL_API_VERSION
                                // An app alias already registered through
                                // registerAppDestinationAlias takes precedence over the
                                // configuration's appId.
                                if (TextUtils.isEmpty(AssetManager.appAssetAlias)) AssetManager.appAssetAlias = newConfig.appId
                                // This first drain runs while the status is still INITIALIZING, so
                                // any new log call is queued and not sent ahead of older cached
                                // logs.
                                flushCachedLogs()
                                loggerStatus = LoggingStatus.INITIALIZED
                                // Sends logs queued between the flush above and the status change.
                                flushCachedLogs()
                                Logger.logInfo(TAG,"Successfully set the configuration for IntuitLogging. Logger is now initialized")
                                MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                                    "ShellLoggingDelegateInitialize",
                                    false,
                                    CIStatus.SUCCESS,
                                    mutableMapOf(
                                        "appShellCapabilityVersion" to "9.0.7"
                                    ),
                                    performanceDelegate = performanceDelegate
                                )
                            }catch (exception: ILException) {
                                // Resets the status so the next log call retries; the logger
                                // instance is kept, so the retry only applies the configuration
                                // again.
                                loggerStatus = LoggingStatus.NOT_INITIALIZED
                                MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                                    "ShellLoggingDelegateInitialize",
                                    false,
                                    CIStatus.FAILURE,
                                    mutableMapOf(
                                        "appShellCapabilityVersion" to "9.0.7"
                                    ),
                                    performanceDelegate = performanceDelegate
                                )
                                exception.printStackTrace()
                            }
                        }

                        override fun onFailure(errMsg: String) {
                            Logger.logError(TAG, "Unable to setConfigurationFromJson")
                            // Queued logs stay in cachedLogs, and the next log call retries
                            // initialization.
                            loggerStatus = LoggingStatus.NOT_INITIALIZED
                        }
                    })
            } ?: run {
                Logger.logError(TAG, " ConfigManager getInstance getApplication is null")
            }
        } ?: run {
            Logger.logError(TAG, "jsonConfig is null")
        }
    }

    /**
     * Allows the initialized logger to log messages to the app asset.
     *
     * @param assetAlias Asset Alias for the app.
     */
    override fun registerAppDestinationAlias(assetAlias: String) {
        // AssetManager holds process-wide state, and getDestinationAliases reads it when each log
        // is sent, so a change affects later logs from every instance.
        AssetManager.appAssetAlias = assetAlias
    }


    override fun unregisterAppDestinationAlias() {
        AssetManager.appAssetAlias = null
    }

    /**
     * Allows the initialized logger to log messages to a loaded widget, given the widget ID.
     *
     * @param widgetId   Note: Must be the application widget ID.
     * @param assetAlias Asset Alias for the widget.
     */
    override fun registerWidgetDestinationAlias(widgetId: String, assetAlias: String) {
        // Registering the same widget ID again replaces its earlier alias.
        AssetManager.widgetAssetAliasMap[widgetId] = assetAlias
    }


    override fun unregisterWidgetDestinationAlias(widgetId: String) {
        AssetManager.widgetAssetAliasMap.remove(widgetId)
    }


    /**
     * Builds a new instance from toBuilder, so the copy shares the companion's logger, status and
     * queue.
     */
    override fun clone(): DefaultLoggingDelegate = toBuilder().build()

    /**
     * Gets the log destination alias, which is what asset the logs will persist
     *
     * @return a set of Log destinations
     */
    private fun getDestinationAliases(logSource: LogSource): MutableSet<String> {
        // A set makes repeated aliases collapse; for example, app alias "A" with source SHELL
        // yields {"A", the shell alias}.
        val destinationAliases: MutableSet<String> = HashSet()
        AssetManager.appAssetAlias?.apply {
            destinationAliases.add(this)
        }.also {
            when (logSource) {
                LogSource.SHELL -> {
                    destinationAliases.add("Intuit.app.shell.mobile.android")
                }
                LogSource.WIDGET, LogSource.LIBRARY -> {
                    val widgetId = contextDelegate.widgetInfo?.widgetId
                    // A widget alias is added only when the widget ID is non-empty and an alias
                    // was registered for it.
                    if (widgetId != null && widgetId.isNotEmpty()) {
                        val widgetAssetAlias: String? =
                            AssetManager.widgetAssetAliasMap[widgetId]
                        widgetAssetAlias?.let {
                            destinationAliases.add(it)
                        }
                    }
                }
                else -> {
                    // For other cases, the destinations will only contain the app alias
                }
            }
        }
        return destinationAliases
    }

    /**
     * Marks the logger INITIALIZED directly, without applying a configuration and without draining
     * cachedLogs.
     */
    fun setIntuitLogging(intuitLogging: IntuitLogging?) {
        logger = intuitLogging
        loggerStatus = LoggingStatus.INITIALIZED
    }

    /**
     * Flush all the cached logs from cachedLogs queue to the destination IL SDK.
     */
    private fun flushCachedLogs() {
        Logger.logInfo(TAG, "Flushing cached logs")
        // Polls until the queue is empty, so logs added during the drain are sent too; poll may
        // still return null if another thread empties the queue first.
        while (cachedLogs.isNotEmpty()) {
            val cachedLog = cachedLogs.poll()
            cachedLog?.let {
                // Restores the call site captured at queue time, so the "callSource" property
                // names the original caller and not the flush.
                callSourceMap = it.callSourceMap
                it.additionalInfo["logTimestamp"] = it.logTimestamp
                // Destinations use the current logSource and the aliases registered at flush time,
                // not at the time of the log call.
                it.additionalInfo[OIL_PROPS_DESTINATION_KEY] = getLogDestinations(logSource, it.additionalInfo)
                logMessage(it.logLevel, it.logMessage, it.additionalInfo,it.shouldInjectContextDelegateInfo)
            }
        }
    }

    /**
     * Update context properties.
     * @param contextInfo the context info map
     */
    private fun updateContextProps(contextInfo: MutableMap<String, Any?>) {
        // Each group is added only when the delegate returns that info; otherwise its keys are
        // absent from the context map.
        contextDelegate.hostAppInfo?.apply {
            contextInfo["appName"] = appName
            contextInfo["appVersion"] = appVersion
            contextInfo["deviceLocale"] = locale?.toString()
        }

        contextDelegate.realmInfo?.apply {
            contextInfo["realmId"] = realmId
        }
        contextDelegate.serverInfo?.apply {
            contextInfo["environment"] = environment?.toString()
        }
        contextDelegate.widgetInfo?.apply {
            contextInfo["widgetId"] = widgetId
            contextInfo["widgetVersion"] = widgetVersion
        }
    }

    /**
     * Build properties are added to every log, whether or not context-delegate info is injected.
     */
    private fun updateBuildContextProps(contextInfo: MutableMap<String, Any?>) {
        contextInfo["platform"] = "Android"
        contextInfo["device"] = Build.DEVICE
        contextInfo["deviceId"] = Build.ID
        contextInfo["osVersion"] = Build.VERSION.RELEASE
        contextInfo["callSource"] = callSourceMap
        contextInfo["mobileShellVersion"] = "9.0.7"
        appContext.applicationContext?.apply {
            contextInfo["connection"] = LoggingUtils.getNetworkConnection(this)
            contextInfo["batteryLevel"] = LoggingUtils.getBatteryPercentage(this)
            contextInfo["carrier"] = LoggingUtils.getNetworkOperatorName(this)
        }
        // Records the delegate's current logSource as text; for a cached log this is the source at
        // flush time.
        contextInfo["logSource"] = logSource.toString()
    }

    /**
     * Example: aliases {"A"}, eventType "METRICS" and additionalLogDestinations ["B", 3] give "A",
     * the shell alias and "B", with 3 ignored. The list order follows the HashSet and is not
     * fixed.
     */
    private fun getLogDestinations(logSource: LogSource, mutableAdditionalInfo: MutableMap<String, Any?>): ArrayList<String> {
        val destinations: MutableSet<String> = getDestinationAliases(logSource)
        mutableAdditionalInfo["eventType"]?.apply {
            if (this == "METRICS") {
                destinations.add("Intuit.app.shell.mobile.android")
            }
        }
        if (mutableAdditionalInfo.containsKey("additionalLogDestinations")) {
            val additionalLogDestinations =
                mutableAdditionalInfo.remove("additionalLogDestinations")
            if (additionalLogDestinations is List<*>) {
                for (destination in additionalLogDestinations) {
                    if (destination is String) {
                        destinations.add(destination)
                    }
                }
            }
        }
        return ArrayList(destinations)
    }

    /**
     * Takes effect only if called before the first initialization creates the shared logger.
     */
    fun enableDBEncryption(enableDBEncryption: Boolean) {
        this.enableDBEncryption = enableDBEncryption
    }
}
