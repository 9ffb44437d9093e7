/*
 * Holds the host application's settings and publishes them globally: the init block passes each
 * new instance to ConfigManager, which keeps it as the current config, copies its log level to
 * Logger and loads the shell config from assets. The hand-written equals and hashCode use the
 * twelve constructor properties and leave out chromeVersion.
 */
package com.intuit.uxfabric.utils.config

import android.app.Application
import android.content.Context
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.LogLevel
import java.io.Serializable
import java.util.Locale

/**
 * Data class encapsulating the container application configuration.
 */
data class AppConfig @JvmOverloads constructor(
    /**
     * App Name
     */
    @JvmField var appName: String,

    /**
     * App version
     */
    @JvmField var appVersion: String,

    /**
     * App ID
     */
    @JvmField val appID: String,

    /**
     * App token
     */
    @JvmField val appToken: String,

    /**
     * Environment
     */
    @JvmField var environmentType: EnvironmentType,

    /**
     * Application context.
     */
    @JvmField val applicationContext: Context,

    /**
     * Application object of app
     */
    var application: Application? = null,

    /**
     * Request timeout value.
     */
    @JvmField var requestTimeOutInterval: Long = REQUEST_TIMEOUT_INTERVAL,

    /**
     * Log level of the application.
     */
    @JvmField var logLevel: LogLevel = LogLevel.WARN,

    /**
     * Locale
     */
    @JvmField var locale: Locale? = null,

    /**
     * Asset Alias
     */
    @JvmField val assetAlias: String? = null,

    /**
     * Asset ID
     */
    @JvmField val assetID: String? = null

    ) : Serializable {

    companion object {
        /**
         * In milliseconds: 1000 * 60 is worked out as the Int 60000, then widened to Long.
         */
        const val REQUEST_TIMEOUT_INTERVAL = (1000 * 60).toLong()  // 1 minute
    }
    /**
     * Declared in the body, so it starts null on every instance, copy results included, and is
     * ignored by equals, hashCode, toString and copy.
     */
    @JvmField var chromeVersion : String? = null

    /**
     * Runs on every construction, copy() included, so the newest AppConfig replaces whatever
     * ConfigManager held; chromeVersion is already null here because its initializer comes first.
     */
    init {
        ConfigManager.initConfig(this)

    }


    /**
     * Returns false at the first mismatching property, so two configs that differ only in
     * chromeVersion compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppConfig) return false
        if (appName != other.appName) return false
        if (appVersion != other.appVersion) return false
        if (appID != other.appID) return false
        if (appToken != other.appToken) return false
        if (environmentType != other.environmentType) return false
        if (applicationContext != other.applicationContext) return false
        if (application != other.application) return false
        if (requestTimeOutInterval != other.requestTimeOutInterval) return false
        if (logLevel != other.logLevel) return false
        if (locale != other.locale) return false
        if (assetAlias != other.assetAlias) return false
        if (assetID != other.assetID) return false
        return true
    }

    /**
     * Folds the same twelve properties in the same order with multiplier 31, with nulls adding 0,
     * so configs that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appID.hashCode()
        result = 31 * result + appToken.hashCode()
        result = 31 * result + environmentType.hashCode()
        result = 31 * result + applicationContext.hashCode()
        result = 31 * result + (application?.hashCode() ?: 0)
        result = 31 * result + requestTimeOutInterval.hashCode()
        result = 31 * result + logLevel.hashCode()
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (assetAlias?.hashCode() ?: 0)
        result = 31 * result + (assetID?.hashCode() ?: 0)
        return result
    }

}
