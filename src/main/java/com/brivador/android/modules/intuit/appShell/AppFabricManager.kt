/*
 * Builds the shell delegates held by AppFabricSandbox, then loads the web shell configuration from
 * a bundled JSON asset and starts a background fetch of app-update configuration.
 * initializeSandbox must run first because it stores the Application that getAppConfig,
 * resetAppFabric and the performance setup read later. Delegates are created in dependency order:
 * context, remote config and shell auth client come first, then the update manager, logging, A/B
 * testing and performance, which take the earlier ones as arguments. Logging, A/B testing and
 * performance each check a disk-cached kill switch, and logging and performance can end up null.
 * resetAppFabric rebuilds everything by running the same path again.
 */
package com.brivador.android.modules.intuit.appShell

import android.app.Application
import android.content.Intent
import android.net.Uri

import com.google.gson.Gson
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.exptplatform.enums.ConfigEnvironmentEnum
import com.intuit.identity.exptplatform.sdk.client.IXPConfig
import com.intuit.identity.exptplatform.sdk.filters.CacheScope
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo
import com.intuit.uxfabric.abtest.ABTestManager
import com.intuit.uxfabric.abtest.IXPABTestingDelegate
import com.intuit.uxfabric.action.interfaces.AbstractActionDelegate
import com.intuit.uxfabric.analytics.interfaces.Analytics.StandardEvent
import com.intuit.uxfabric.analytics.interfaces.IAnalyticsDelegate
import com.intuit.uxfabric.appupdate.AppUpdateManager
import com.intuit.uxfabric.appupdate.IAppUpdateHelper
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.localpubsub.LocalPubSubDelegate
import com.intuit.uxfabric.logging.DefaultLoggingDelegate
import com.intuit.uxfabric.logging.LoggingUtils
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.performance.ObservabilityPerformanceDelegate
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.performance.observability.ObservabilityConfig
import com.intuit.uxfabric.remoteconfig.RemoteConfigurationDelegate
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.LogLevel
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.uxfabric.web.WebShell
import com.intuit.uxfabric.web.plugin.AppShellConfig
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.WebShellSandbox
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.util.NetworkUtil
import com.qualtrics.R
import com.brivador.android.modules.abTest.BaseExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.DevModeService

import java.security.ProviderException
import java.util.Locale

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppFabricManager {

    /**
     * Reading this before initializeSandbox has run throws UninitializedPropertyAccessException,
     * so every method that reads it depends on that call.
     */
    private lateinit var application: Application

    /**
     * Developer override for the remote config branch, stored through the shared-preference
     * delegate with an empty default. fetchLatestUpdateConfigs logs "default" when it is blank and
     * passes it on unchanged.
     */
    var remoteConfigBranchNameDevOverride by StringSharedPreferenceDelegate("")

    fun initializeSandbox(application: Application) {
        // Must be assigned before getAppConfig on the next line, which reads the app name and
        // passes the application through this property.
        this.application = application

        // One AppConfig instance is shared by remote config, the update manager, logging,
        // performance and the web shell.
        val appConfig = getAppConfig()
        AppFabricSandbox.authDelegate = QBTAuthenticationDelegate()
        AppFabricSandbox.contextDelegate = AppShellContextDelegate()
        AppFabricSandbox.localPubSubDelegate = LocalPubSubDelegate()
        AppFabricSandbox.remoteConfigDelegate =
            RemoteConfigurationDelegate(
                appConfig,
                remoteConfigurationServiceConfig = RemoteConfigurationServiceConfig(appConfig.appName)
            )

        AppFabricSandbox.shellAuthClientDelegate = AppShellAuthClientDelegate()
        // Created after the context and remote config delegates because it takes both. The cast of
        // AppUpdateService fails at run time if that object does not implement IAppUpdateHelper.
        AppFabricSandbox.appUpdateManager = AppUpdateManager(
            appConfig,
            AppFabricSandbox.contextDelegate,
            AppFabricSandbox.remoteConfigDelegate,
            AppUpdateService as IAppUpdateHelper
        )
        // Returns null when the OIL kill switch is set, when the auth environment is neither E2E
        // nor production, or when setup throws.
        AppFabricSandbox.loggingDelegate = getLoggingDelegate(
            appConfig,
            AppFabricSandbox.contextDelegate,
            AppFabricSandbox.shellAuthClientDelegate
        )
        // The A/B testing delegate accepts a null logging delegate, unlike the performance
        // delegate below.
        AppFabricSandbox.abTestingDelegate = getAbTestingDelegate(
            AppFabricSandbox.shellAuthClientDelegate,
            AppFabricSandbox.authDelegate,
            AppFabricSandbox.loggingDelegate,
            AppFabricSandbox.contextDelegate
        )
        // Performance monitoring needs a logging delegate
        AppFabricSandbox.performanceDelegate = if (AppFabricSandbox.loggingDelegate != null) {
            // This branch runs only after the check above found a logging delegate, which is why
            // the non-null assertion is used.
            getPerformanceDelegate(
                AppFabricSandbox.shellAuthClientDelegate,
                AppFabricSandbox.authDelegate,
                AppFabricSandbox.contextDelegate,
                AppFabricSandbox.loggingDelegate!!,
                appConfig
            )
        } else {
            null
        }

        AppFabricSandbox.analyticsDelegate = getAnalyticsDelegate(AppFabricSandbox.contextDelegate)
        AppFabricSandbox.actionDelegate = getActionDelegate()
        // Set once every delegate is assigned and before the web shell, which receives the sandbox
        // holder on the next line, is initialized.
        AppFabricSandbox.isInitialized = true

        WebShell.getInstance().initialize(appConfig, WebShellSandbox)
        // Reads AppShellConfig.json from the app's assets. Gson then maps it onto AppShellConfig
        // before it is handed to the web shell.
        val appShellJson =
            AppShellFileUtil.readFileFromAssets(
                "",
                "AppShellConfig.json",
                application.applicationContext
            )
        val appShellConfig = Gson().fromJson(appShellJson, AppShellConfig::class.java)
        WebShell.getInstance().loadShellConfiguration(appShellConfig)

        // Runs last so that the update manager assigned above already exists.
        fetchLatestUpdateConfigs()
    }

    fun fetchLatestUpdateConfigs() {
        remoteConfigBranchNameDevOverride.let { branchName ->
            WLog.info("Fetching App Update Manager configs with branch name ${if (branchName.isBlank()) "default" else branchName}")
        }

        // Each call makes a new scope on the IO dispatcher that no lifecycle cancels. The method
        // returns before the comparison has run.
        CoroutineScope(Dispatchers.IO).launch {
            // The override is read again when the coroutine runs, so a value changed after the log
            // line above is the one used.
            AppFabricSandbox.appUpdateManager.computeUpdateManagerAppInfoComparison("qbtime", "QBTime-default-appUpdateConfig.json", remoteConfigBranchNameDevOverride)
        }
    }

    /**
     * Reruns the whole setup with the stored application, replacing every sandbox delegate and
     * reloading the shell config. It throws if initializeSandbox never ran.
     */
    fun resetAppFabric() {
        initializeSandbox(application = application)
    }

    private fun getAppConfig(): AppConfig {
        val devEnvironment = DevModeService.getCurrentDevEnvironment()
        // This when is an expression with no else branch, so it compiles only while PROD and E2E
        // cover every DevEnvironment value. The same mapping appears again in
        // getPerformanceDelegate.
        val environmentType = when (devEnvironment) {
            DevEnvironment.PROD -> EnvironmentType.PROD
            DevEnvironment.E2E -> EnvironmentType.E2E
        }
        val appName = application.getString(R.string.app_name)
        val appVersion = AppBuildConfig.PUBLIC_VERSION
        val appKey = "YOUR_APP_ID"
        // Only E2E gets the E2E token. Every other environment falls through to the production
        // token.
        val appToken =
            if (devEnvironment == DevEnvironment.E2E) AuthClient.E2E_APP_TOKEN.value else AuthClient.PROD_APP_TOKEN.value
        val appConfig = AppConfig(appName, appVersion, appKey, appToken, environmentType, application)
        appConfig.apply {
            logLevel = LogLevel.DEBUG
            // 60 * 1000 is computed as the Int 60,000 and then widened to Long.
            requestTimeOutInterval = (60 * 1000).toLong()
            locale = Locale.getDefault()
            // Inside apply, this.application is the AppConfig property. It is set to the object's
            // stored application, which the constructor also received.
            this.application = application
        }
        return appConfig
    }

    /**
     * Each call returns a new anonymous delegate. Every tracking path logs through WLog and ends
     * in AnalyticsEngine.shared.trackBasicEvent.
     */
    private fun getAnalyticsDelegate(contextDelegate: IContextDelegate) = object : IAnalyticsDelegate {

        override var contextDelegate: IContextDelegate? = contextDelegate

        override fun track(event: StandardEvent, context: Map<String, Any>?) {
            // Forwards the standard event's name and map, along with the context, to the
            // three-argument overload, which merges them.
            trackEvent(event.name, event.asMap(), context)
        }

        override fun trackEvent(eventName: String) {
            // Passes an empty map so the two-argument overload gets non-null data from this path.
            trackEvent(eventName, emptyMap())
        }

        override fun trackEvent(eventName: String, eventData: Map<String, Any>?) {
            WLog.info("$eventName, $eventData")
            AnalyticsEngine.shared.trackBasicEvent(eventName, eventData ?: emptyMap())
        }

        override fun trackEvent(eventName: String, eventData: Map<String, Any>?, context: Map<String, Any>?) {
            WLog.info("$eventName, $eventData, $context")
            // Map addition lets context entries replace data entries with the same key. For
            // example, data {screen=home} plus context {screen=web, id=7} gives {screen=web,
            // id=7}.
            val combinedEventData = (eventData ?: emptyMap<String, Any>()) + (context ?: emptyMap())
            AnalyticsEngine.shared.trackBasicEvent(eventName, combinedEventData)
        }
    }

    /**
     * Only "navigate" is handled, matched case-insensitively. Every other action reports failure
     * through the callback.
     */
    private fun getActionDelegate() = object : AbstractActionDelegate() {

        @Suppress("UNCHECKED_CAST")
        override fun doAction(
            action: String,
            data: MutableMap<String, Any>,
            context: MutableMap<String, Any>?,
            callback: ICompletionCallback<Any>?,
        ) {
            // The log map starts with actionType, then takes the data values and then the context
            // values, all as strings. Later puts overwrite earlier keys, so a data key named
            // actionType replaces the action name, and context wins over data.
            val actionMap = mutableMapOf<Any?, Any?>("actionType" to action).also {
                it.putAll(data.mapValues { entry -> entry.value.toString() })
                if (context != null) {
                    it.putAll(context.mapValues { entry -> entry.value.toString() })
                }
            }
            // The unchecked cast holds at run time because every value put above is a String.
            WLog.info("ActionDelegate action received of type $action", actionMap as Map<String, String>)

            // Lowercasing lets "Navigate" and "NAVIGATE" match, while logs and error messages keep
            // the action as received.
            when (action.lowercase()) {
                "navigate" -> {
                    // The URL comes from the raw data map, not the stringified log map, so a
                    // non-String value counts as missing.
                    val url = data["url"] as? String
                    if (url == null) {
                        val errorMessage = "ActionDelegate received navigate action but unable to extract URL from data map"
                        val error = AppShellError(
                            errorDomain = "com.intuit.appshell.webshell",
                            errorCode = AppShellErrorCodes.WebShellErrorCode.UnSupportedOperation.value,
                            message = errorMessage,
                            detailedMessage = null
                        )
                        // The callback may be null. The error is still logged, and the return
                        // below means no intent is started.
                        callback?.onFailure(error)
                        WLog.error(error.mMessage, actionMap as Map<String, String>)
                        return
                    }
                    WLog.info("ActionDelegate navigate action processed and opening in the device browser", actionMap as Map<String, String>)
                    // When BrivaDorMobile.activity is null, no activity is started, yet onSuccess
                    // below still runs.
                    Intent(Intent.ACTION_VIEW).apply { setData(Uri.parse(url)) }.also { BrivaDorMobile.activity?.startActivity(it) }
                    callback?.onSuccess(url)
                }
                else -> {
                    val errorMessage = "ActionDelegate received an unsupported action of type: $action"
                    // Uses the same domain and code as the missing-URL error. Only the message,
                    // which includes the action as received, differs.
                    val error = AppShellError(
                        errorDomain = "com.intuit.appshell.webshell",
                        errorCode = AppShellErrorCodes.WebShellErrorCode.UnSupportedOperation.value,
                        message = errorMessage,
                        detailedMessage = null
                    )
                    callback?.onFailure(error)
                    WLog.error(error.mMessage, actionMap as Map<String, String>)
                }
            }
        }
    }

    /**
     * Builds the experiment platform config and delegate, then starts goOnline asynchronously
     * unless the IXP kill switch is set. The delegate is returned whatever the outcome, and
     * BaseExperiment.isOnline records success or failure when the callback arrives.
     */
    private fun getAbTestingDelegate(
        shellAuthClientDelegate: IShellAuthClientDelegate,
        authDelegate: IAuthenticationDelegate,
        loggingDelegate: ILoggingDelegate?,
        contextDelegate: IContextDelegate
    ): IXPABTestingDelegate {
        // E2E maps to PRE_PROD and everything else to PROD. isE2E below is derived from this
        // choice.
        val environment =
            if (DevModeService.getCurrentDevEnvironment() == DevEnvironment.E2E) ConfigEnvironmentEnum.PRE_PROD else ConfigEnvironmentEnum.PROD
        // The same business unit, app name and country are passed again as lists to the delegate
        // below.
        val cacheScope = CacheScope().apply {
            addBusinessUnit("SBSEG")
            addApplicationName("Brivador")
            addCountry("US")
        }
        val config = IXPConfig.builder()
            .environment(environment)
            .cacheScope(cacheScope)
            .pollForUpdates(true)
            .pollingInterval(10.toDuration(DurationUnit.MINUTES).inWholeSeconds.toInt())
            .clientInfo(
                ClientInfo(
                    "com.brivador.android.hammerhead",
                    "4.71.2.20250708.1.RELEASE",
                    "YOUR_APP_ID",
                ),
            )
            .enableCDN(true)
            .build()
        val abTestingDelegate =
            IXPABTestingDelegate(
                isE2E = environment == ConfigEnvironmentEnum.PRE_PROD,
                ixpAppNames = mutableListOf("Brivador"),
                ixpBusinessUnits = mutableListOf("SBSEG"),
                ixpCountries = mutableListOf("US"),
                abTestManager = ABTestManager(shellAuthClientDelegate, authDelegate, loggingDelegate, contextDelegate),
                ixpConfig = config,
            )

        // When killed, goOnline is never called and this method leaves BaseExperiment.isOnline
        // unchanged.
        if (KillSwitchService.isKilledByDiskCache("IXP"))
            WLog.info("IXP is killed by disk cache, not initializing")
        else
            abTestingDelegate.goOnline(object : ICompletionCallback<String> {
                override fun onSuccess(obj: String) {
                    BaseExperiment.isOnline = true
                    WLog.info("AppFabric IXPClient successfully initialized")
                    // The payroll permission update runs only after a successful goOnline, on the
                    // IO dispatcher in a new scope.
                    CoroutineScope(Dispatchers.IO).launch { PayrollIntegrationManager.updatePermissions() }
                }

                override fun onFailure(obj: AppShellError) {
                    BaseExperiment.isOnline = false
                    // Checks run in order: no network logs an error, a debug build off VPN logs
                    // only a warning, and anything else logs an error with the failure object.
                    if (!NetworkUtil.isNetworkOnline()) {
                        WLog.error("AppFabric IXPClient failed to initialize due to network issue.")
                    } else if (AppBuildConfig.DEBUG && !NetworkUtil.isConnectedToVPN()) {
                        WLog.warn("Debug IXP does not work unless you are on the VPN (or maybe on E2E)")
                    } else {
                        WLog.error("AppFabric IXPClient failed to initialize! $obj")
                    }
                }
            })

        return abTestingDelegate
    }

    /**
     * Returns a DefaultLoggingDelegate, or null for a set kill switch, an unsupported auth
     * environment or any exception during setup.
     */
    private fun getLoggingDelegate(appConfig: AppConfig, contextDelegate: IContextDelegate, authClientDelegate: IShellAuthClientDelegate) : ILoggingDelegate? {
        return if (KillSwitchService.isKilledByDiskCache("OIL")) {
            WLog.info("OIL is killed by disk cache, not initializing")
            null
        } else {
            try {
                // Receives what loadJSONFromAsset returns for the chosen asset and is passed as
                // the first DefaultLoggingDelegate argument.
                var ILFileName = ""
                // Chooses by AuthClient.environment, whereas the other setup methods read
                // DevModeService.
                when (AuthClient.environment) {
                    IdentityEnvironment.EndToEnd -> {
                        ILFileName = LoggingUtils.loadJSONFromAsset(BrivaDorMobile.getContext(), "oil_configuration_e2e")
                    }
                    IdentityEnvironment.Production -> {
                        ILFileName = LoggingUtils.loadJSONFromAsset(BrivaDorMobile.getContext(), "oil_configuration_prod")
                    }
                    else -> {
                        WLog.info("Failed to grab log file for OIL")
                        // This return leaves the whole function from inside the try, so no
                        // delegate is built.
                        return null
                    }
                }
                return DefaultLoggingDelegate(ILFileName, appConfig, authClientDelegate, contextDelegate)
            } catch (e: java.lang.Exception) {
                // Any Exception from loading the asset or building the delegate ends here. The
                // resulting null also means initializeSandbox skips performance setup.
                WLog.warn("ShellILNotify failed to initialize")
                null
            }
        }
    }

    private fun getPerformanceDelegate(
        shellAuthClientDelegate: IShellAuthClientDelegate,
        authDelegate: IAuthenticationDelegate,
        contextDelegate: IContextDelegate,
        loggingDelegate: ILoggingDelegate,
        appConfig: AppConfig
    ) : IPerformanceDelegate? {
        // With the RUM kill switch set, no performance delegate is created and the sandbox field
        // becomes null.
        return if (KillSwitchService.isKilledByDiskCache("RUM")) {
            WLog.info("RUM is killed by disk cache, not initializing")
            null
        } else {
            // Repeats the DevEnvironment to EnvironmentType mapping from getAppConfig for the
            // observability config.
            val environment = when (DevModeService.getCurrentDevEnvironment()) {
                DevEnvironment.PROD -> EnvironmentType.PROD
                DevEnvironment.E2E -> EnvironmentType.E2E
            }

            try {
                val performance =
                    ObservabilityPerformanceDelegate(
                        shellAuthClientDelegate = shellAuthClientDelegate,
                        iAuthenticationDelegate = authDelegate,
                        contextDelegate = contextDelegate,
                        logger = loggingDelegate,
                        appConfig = appConfig,
                    )

                // Initialization uses the application stored by initializeSandbox, so it must run
                // after that assignment.
                performance.initialize(
                    observabilityConfigData =
                        ObservabilityConfig(
                            application,
                            "YOUR_OBSERVABILITY_APP_ID",
                            "YOUR_APP_ID",
                            environment,
                            10,
                            5,
                        ),
                )

                performance
            } catch (ex: ProviderException) {
                WLog.error("Failed to setup PerformanceDelegate due to ProviderException", ex)
                null
            }
        }
    }

}
