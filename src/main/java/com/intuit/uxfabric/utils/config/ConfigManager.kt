package com.intuit.uxfabric.utils.config

import android.app.Application
import android.content.Context
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.Logger
import java.util.UUID

/**
 * Holds information about the application and provides global level informations
 * about the application instance.
 *
 * @property appConfig AppConfig instance.
 */

object ConfigManager {
    var appConfig: AppConfig? = null
        /**
         * Set only through initConfig, which each AppConfig construction calls.
         */
        internal set

    /**
     * Generated once per process on first access. Later initConfig calls never change it.
     */
    val intuitSessionId: String by lazy { UUID.randomUUID().toString() }

    var shellConfig: AppShellCoreConfig? = null

    /**
     * Returns the application name.
     */
    fun getAppName(): String? {
        return appConfig?.appName
    }

    /**
     * Returns the application version number.
     */
    fun getAppVersion(): String? {
        return appConfig?.appVersion
    }

    /**
     * Returns the application ID.
     */
    fun getAppID(): String? {
        return appConfig?.appID
    }

    /**
     * Returns the request timeout interval.
     */
    fun getRequestTimeOutInterval(): Long? {
        return appConfig?.requestTimeOutInterval
    }


    /**
     * Returns the application environment value.
     */
    fun getAppEnvironment(): EnvironmentType? {
        return appConfig?.environmentType
    }

    /**
     * Returns the application context.
     */
    fun getAppContext(): Context? {
        return appConfig?.applicationContext
    }

    /**
     * Returns the application object.
     */
    fun getApplication(): Application? {
        return appConfig?.application
    }

    /**
     * Returns the QBO Header Edge Type key.
     */
    fun getQboHeaderEdgeTypeKey(): String? {
        return shellConfig?.shellConfigProperties?.qboHeaderEdgeTypeKey
    }

    /**
     * Returns the QBO Header Edge Type value.
     */
    fun getQboHeaderEdgeType(): String? {
        return shellConfig?.shellConfigProperties?.qboHeaderEdgeType
    }

    /**
     * Returns the IUS Hydration API url.
     */
    fun getIUSHydrationUrl(environmentType: EnvironmentType?): String? {
        var hydrationUrl: String? = null
        if (environmentType != null) {
            // A null or empty map gives null. Otherwise the lookup key is the enum constant name,
            // and a missing key also gives null.
            if (shellConfig?.shellConfigProperties?.iusHydrationUrl.isNullOrEmpty()) {
                return hydrationUrl
            }
            hydrationUrl = shellConfig?.shellConfigProperties?.iusHydrationUrl?.get(environmentType.name)
        }
        return hydrationUrl
    }

    /**
     * Returns the QBO Hydration API url.
     */
    fun getQBOHydrationUrl(environment: EnvironmentType?, realmId: String?): String? {
        var hydrationApiUrl: String? = null

        if (environment != null) {
            shellConfig?.shellConfigProperties?.qboHydrationUrl?.let {
                hydrationApiUrl = it.getUrlForEnvironment(environment)
                // Blank URLs, or a null or empty realmId, are returned unchanged. Otherwise every
                // "%@" is replaced, e.g. "/a/%@/b" with realmId "123" becomes "/a/123/b".
                if (hydrationApiUrl?.trim()?.isNotEmpty() == true && !realmId.isNullOrEmpty()) {
                    hydrationApiUrl = hydrationApiUrl?.replace("%@", realmId, false)
                }
            }
        }
        return hydrationApiUrl

    }

    /**
     * Initializes the Configuration file with the values provided by protocol implementor.
     *
     * @param appConfig AppConfig object.
     */
    fun initConfig(appConfig: AppConfig) {
        // Safe to call repeatedly: each call replaces appConfig and builds a fresh shellConfig
        // from assets.
        this.appConfig = appConfig
        Logger.logLevel = appConfig.logLevel
        initShellConfig()
    }

    private fun initShellConfig() {
        // applicationContext is non-null in AppConfig, so this is skipped only when appConfig is
        // null. initConfig sets appConfig before calling here, so that never happens on that path.
        appConfig?.applicationContext?.let { context ->
            shellConfig = AppShellCoreConfig(context)
        }
    }
}
