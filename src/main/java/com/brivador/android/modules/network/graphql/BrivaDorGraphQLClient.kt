/*
 * Configures the shared GraphQL client for the app's own server: the endpoint is built from the
 * address RetrofitApi reports, and the header map is rebuilt on every read from device, timezone
 * and package data, plus an optional dev-mode override.
 */
package com.brivador.android.modules.network.graphql

import android.os.Build
import com.intuit.workforcecommons.network.GraphQLClient
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs

object BrivaDorGraphQLClient : GraphQLClient() {

    /**
     * Computed on each read, so it follows whatever address RetrofitApi returns at that moment.
     */
    override val endpoint get() = "https://${RetrofitApi.getServerAddress()}/graphql"
    override val headers: Map<String, String>
        get() {
            val context = BrivaDorMobile.getContext()
            val dataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext())
            val headerMap = mutableMapOf<String, String>()
            headerMap["Content-Type"] = "application/json"
            headerMap["vnd.brivador.appName"] = "BrivaDor-Android"
            headerMap["vnd.brivador.deviceInfo"] = BrivaDorDataHelper.getDeviceInfo()
            headerMap["vnd.brivador.deviceTimezone"] = BrivaDorDataHelper.getDeviceTimezone()
            headerMap["vnd.brivador.pushProvider"] = "GCM"
            headerMap["vnd.brivador.deviceAndroidId"] = dataHelper.deviceIdentifier
            headerMap["vnd.brivador.deviceMfgModel"] = Build.MANUFACTURER + "." + Build.MODEL
            headerMap["vnd.brivador.deviceOsVersion"] = Build.VERSION.RELEASE
            tryOptional {
                // A null versionName is sent as an empty string.
                headerMap["vnd.brivador.appVersion"] = context.packageManager.getPackageInfo(context.packageName,0).versionName ?: ""
            }

            // dev mode headers
            if (DevModeService.isDevModeEnabled() && !Prefs.devBrivadorUrlHeader.isNullOrEmpty()){
                // This header is added only when dev mode is on and the preference holds a
                // non-empty value, which the `!!` relies on.
                headerMap["brivador_url"] = Prefs.devBrivadorUrlHeader!!
            }

            // Returns a read-only copy, so callers cannot change the map built here.
            return headerMap.toMap()
        }
}
