package com.intuit.uxfabric.remoteconfig.configuration

import com.intuit.uxfabric.utils.EnvironmentType

import java.io.Serializable
import java.util.Locale

interface IRemoteConfigurationUrlProvider: Serializable{

    /**
     * Builds the CDN base URL for the app; env may be null.
     */
    fun getCDNUrl(appName: String, env: EnvironmentType?): String

    /**
     * generate strings endpoint with the config repo branch e.g.
     * <CDN url>/<CaaS App Config repo branch>/[Appname]-strings_[language]_[country].json
     */
    fun getLocalizedStringsUrl(appName: String, env: EnvironmentType?, locale: Locale, configRepoBranch: String): String
}
