/*
 * Sends network-response analytics events: the Int and HttpMethod overloads convert their
 * arguments to strings and delegate to the all-string version, which builds the event's property
 * map.
 */
package com.brivador.android.modules.network

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

object NetworkEventTracking : AnalyticsTracking {

    override val analyticsScopeArea = "Network Response"
    override val analyticsScreenName = "Network Response"

    /**
     * The code is converted with toString, so 404 is reported as "404".
     */
    fun trackNetworkEvent(code: Int, endpoint: String, message: String, method: HttpMethod) =
            trackNetworkEvent(code.toString(), endpoint, message, method.toString())

    fun trackNetworkEvent(code: String, endpoint: String, message: String, method: HttpMethod) =
            trackNetworkEvent(code, endpoint, message, method.toString())

    /**
     * listOfNotNull drops the tid pair when tid is null, so the property map then has five entries
     * instead of six; sync_version is always "2".
     */
    fun trackNetworkEvent(code: String, endpoint: String, message: String, method: String, tid: String? = null) {
        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.NETWORK_RESPONSE, properties = listOfNotNull(
                "name" to endpoint,
                "status_code" to code,
                "status_message" to message,
                "sync_version" to "2",
                "action" to method,
                if (tid != null) "intuit_tid" to tid else null
        ).toMap())
    }
}
