/*
 * Builds CDN base URLs for an app, sending every non-production environment to the e2e host.
 * Localized strings URLs are built by appending an optional branch folder and a language/country
 * file name to that base.
 */
package com.intuit.uxfabric.remoteconfig.configuration

import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.EnvironmentType.E2E
import com.intuit.uxfabric.utils.EnvironmentType.LOCAL
import com.intuit.uxfabric.utils.EnvironmentType.PERF
import com.intuit.uxfabric.utils.EnvironmentType.QA

import java.util.Locale

object RemoteConfigurationUrlProvider: IRemoteConfigurationUrlProvider {

    // every non-production environment is served from the e2e CDN
    override fun getCDNUrl(appName: String, env: EnvironmentType?): String =
        "https://$appName${
            when (env) {
                E2E, LOCAL, QA, PERF -> "-${E2E.name.lowercase()}"
                else -> ""
            }
        }.config-cdn.example/"

    /**
     * For example, app "shell", env QA, branch "main" and locale en_US give the e2e base followed
     * by main/shell-strings_en_US.json. A blank branch drops both the branch and its slash.
     */
    override fun getLocalizedStringsUrl(appName: String, env: EnvironmentType?, locale: Locale, configRepoBranch: String): String =
        "${getCDNUrl(appName, env)}${configRepoBranch}${if (configRepoBranch.isNotBlank()) "/" else "" }$appName-strings_${locale.language}_${locale.country}.json"

}
