package com.intuit.spc.authorization.handshake.internal.http

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

/**
 * User-Agent header value of the HTTP client: the platform's agent string.
 */
object HttpUserAgent {
    val text: String by lazy {
        System.getProperty("http.agent") ?: "Android/${Build.VERSION.SDK_INT}"
    }
}

/**
 * Value of the "intuit_device_info" header: user agent, platform, make, model and OS.
 */
internal fun createDeviceInfoHeaderValue(): String {
    val json = JSONObject()
    try {
        json.put("userAgent", HttpUserAgent.text)
        json.put("platform", "Android")
        json.put("make", Build.MANUFACTURER)
        json.put("model", Build.MODEL)
        json.put("os", "Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
    } catch (jsonException: JSONException) {
        com.intuit.identity.Logger.getInstance().log(jsonException)
    }
    return json.toString()
}
