/*
 * Adds a fixed set of Intuit, device and locale headers to each request passing through the
 * network interceptor chain, then continues the chain with the rebuilt request. The User-Agent and
 * device-info strings are built lazily, once per interceptor instance. Locale, transaction id,
 * device id and visitor id are read again on every request. Two testing flags change the
 * transaction id and add an intuit_test header.
 */
package com.intuit.identity.http.interceptors

import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.Logger
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.DeviceInfo
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory
import com.intuit.iip.common.getFormattedLocale
import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal class IntuitStandardHeadersInterceptor(
    private val buildInfo: BuildInfo,
    private val deviceInfo: DeviceInfo,
    private val deviceIdentifier: DeviceIdentifier,
    private val uniqueIdentifier: UniqueIdentifier,
    private val assetAlias: AssetAlias,
    private val appGroup: IntuitAppGroup,
    private val uuidFactory: UuidFactory,
    private val testingConfiguration: IdentityConfiguration.TestingConfiguration
) : NetworkInterceptor {

    /**
     * Three slash-joined tokens are separated by single spaces, so library 1.0, app 2.0 with code
     * 20 and OS code 24 give "lib/1.0 app/2.0 (20) platform/24".
     */
    private val userAgentHeader by lazy {
        listOf(
            "${buildInfo.libraryPackageName}/${buildInfo.libraryVersionName}",
            "${buildInfo.appPackageName}/${buildInfo.appVersionName} (${buildInfo.appVersionCode})",
            "${deviceInfo.platformName}/${deviceInfo.osVersionCode}"
        ).joinToString(" ")
    }

    /**
     * If a put throws JSONException, it is logged and the keys added before it remain. The header
     * can then be a partial JSON object, which the lazy delegate caches for every later request.
     */
    private val deviceInfoHeader by lazy {
        val json = JSONObject()
        try {
            json.put("userAgent", userAgentHeader)
            json.put("platform", PLATFORM_NAME)
            json.put("make", deviceInfo.manufacturerName)
            json.put("model", deviceInfo.modelName)
            // Note: OS is sent as human readable version name and os version code, eg: "Android 7.0 (24)"
            json.put("os", "Android ${deviceInfo.osVersionName} (${deviceInfo.osVersionCode})")
        } catch (jsonException: JSONException) {
            Logger.getInstance().log(jsonException)
        }

        json.toString()
    }

    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        // The default locale is read per request, so a locale change shows up in the next
        // request's language and country headers.
        val locale = Locale.getDefault()
        // This one formatted string is sent both as Accept-Language and as intuit_locale.
        val acceptLanguage = locale.getFormattedLocale(isLowercase = false)
        // Each request gets a fresh random tid; with the consent testing flag set, the fixed
        // suffix is appended directly to the UUID with no separator.
        val tid = if (testingConfiguration.enableIntuitBrandingConsentForUnconsentedUsers) {
            uuidFactory.createRandom() + FILTER_UNCONSENTED_TID_SUFFIX
        } else {
            uuidFactory.createRandom()
        }
        val request = chain.request
            .buildUpon()
            .appendHeader("Accept", "application/json")
            .appendHeader("Accept-Language", acceptLanguage)
            .appendHeader("Cache-Control", "no-cache, no-store")
            .appendHeader("User-Agent", userAgentHeader)
            .appendHeader("intuit_country", locale.country)
            .appendHeader("intuit_device_info", deviceInfoHeader)
            .appendHeader("intuit_deviceid", deviceIdentifier.get())
            .appendHeader("intuit_locale", acceptLanguage)
            .appendHeader("intuit_intentassetalias", assetAlias.value)
            .appendHeader("intuit_identity_routing", appGroup.routingAppGroup.routing)
            .appendHeader("intuit_tid", tid)
            .appendHeader("intuit_visitorid", uniqueIdentifier.get())
            .appendHeader("intuit_appgroup", appGroup.text)
            .apply {
                // When the flag is off, the header is left out entirely rather than sent as false.
                if (testingConfiguration.enableIntuitTestRequestHeader) {
                    appendHeader("intuit_test", "true")
                }
            }
            .build()

        return chain.proceed(request)
    }

    /**
     * The suffix is only used in the tid when enableIntuitBrandingConsentForUnconsentedUsers is
     * set.
     */
    private companion object {
        const val PLATFORM_NAME = "Android"
        const val FILTER_UNCONSENTED_TID_SUFFIX = "ck_filter_unconsented=false,ck_disable_sso=false"
    }
}
