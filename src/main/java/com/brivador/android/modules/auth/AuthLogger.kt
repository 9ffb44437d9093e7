package com.brivador.android.modules.auth

import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.IdentityLogListener
import com.intuit.identity.IdentityMetricEvent
import com.intuit.identity.MetricEventBroadcasterDelegate
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine

/**
 * Receives the identity library's logs and metric events (registered by
 * initializeIntuitIdentity in BrivaDorMobile). Logs go to WLog under this class's tag, which
 * AppLogPublisher keeps out of Splunk. Metric events reach analytics only after
 * [initializeAnalytics], which AnalyticsEngine calls when the legacy analytics destination is on.
 */
object AuthLogger : MetricEventBroadcasterDelegate, IdentityLogListener {
    private var analyticsEnabled = false

    fun initializeAnalytics() {
        analyticsEnabled = true
    }

    override fun eventOccurred(event: IdentityMetricEvent) {
        if (analyticsEnabled) {
            AnalyticsEngine.shared.trackBasicEvent(event.name, event.attributes)
        }
    }

    override fun log(logLevel: IdentityLogLevel, message: String?, error: Throwable?) {
        when (logLevel) {
            IdentityLogLevel.None -> Unit
            IdentityLogLevel.Error -> WLog.error(message.orEmpty(), error)
            IdentityLogLevel.Warn -> WLog.warn(message)
            IdentityLogLevel.Info -> WLog.info(message)
            IdentityLogLevel.Debug,
            IdentityLogLevel.Verbose,
            IdentityLogLevel.Sensitive -> WLog.debug(message)
        }
    }
}
