/*
 * Turns performance records sent by web content into metrics for the sandbox's performance
 * delegate. After checking for a delegate and validating that the payload is non-empty with a
 * non-blank profile, it branches on profileType. A customerInteraction payload goes to
 * CustomerInteractionHandler, and anything else is parsed as a profile by handleRUMMessage. That
 * method sends one metric for the whole profile and one for each other measure. Exceptions from
 * this work are logged and swallowed, and the message is then completed with no result.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.performance.interfaces.BaseMetric
import com.intuit.uxfabric.performance.interfaces.PerformanceEvent
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric
import com.intuit.uxfabric.performance.interfaces.getPerformanceDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.BridgeUtils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException

open class PerformanceMessageHandler : BaseMessageHandler() {

    override val handlerTag = "PerformanceMessageHandler"
    override val category = MessageCategory.performance
    override val commands = listOf(MessageCommand.record)
    /**
     * Parses timestamps with milliseconds and a trailing Z. The Z is matched as literal text, so
     * times are read in the formatter's default time zone.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

    companion object {
        private const val CUSTOMER_INTERACTION = "customerInteraction"
        private const val PROFILE = "profile"
    }

    // Overrides
    override fun handleMessage(sandbox: ISandbox, bridgeMessage: BridgeMessage, bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler) {
        try {
            if (sandbox.getPerformanceDelegate() == null) {
                handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
                // These returns leave the method inside the try, so the completion call at the end
                // is skipped; the error helpers send the reply instead.
                return
            } else if (!isMessageValid(bridgeMessage)) {
                handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
                return
            } else {
                Logger.logDebug(handlerTag, "In $handlerTag handleMessage")
                if (Utils.nullSafeToString(bridgeMessage.payload["profileType"]) == CUSTOMER_INTERACTION) {
                    CustomerInteractionHandler().handleMessage(sandbox, bridgeMessage, bridgeResponderCompletionHandler)
                } else {
                    handleRUMMessage(sandbox, bridgeMessage)
                }
            }
        } catch (e: Exception) {
            // After an exception, control still reaches the completion below, so the caller gets a
            // reply with no error.
            Logger.logError(handlerTag, " handleMessage exception: " + e.fillInStackTrace())
        }
        bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
    }

    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
            } else if (isProfileValid(bridgeMessage)) {
                return true
            }
        }
        return false
    }

    private fun isProfileValid(bridgeMessage: BridgeMessage): Boolean {
        return if (Utils.nullSafeToString(bridgeMessage.payload[PROFILE]).isNullOrBlank()) {
               Logger.logError(handlerTag, "Bridge Message profile can not be null")
               false
           } else {
               true
           }
    }

    @Throws(ParseException::class, JSONException::class)
    private fun handleRUMMessage(sandbox: ISandbox, bridgeMessage: BridgeMessage) {
        // The profile may be nested one level deeper, under its own "profile" key
        var profile = BridgeUtils.parseBridgeMessage(Utils.nullSafeToString(bridgeMessage.payload[PROFILE]))
        // When the parsed object has no "_marks" key, the real profile is taken from its nested
        // "profile" value.
        if (!profile.has("_marks")) {
            profile = BridgeUtils.parseBridgeMessage(profile[PROFILE].toString())
        }

        val marks = BridgeUtils.populateMap(Utils.nullSafeToString(profile["_marks"]))
        val measures = BridgeUtils.populateMap(Utils.nullSafeToString(profile["_data"]))
        val measuresStartTime = BridgeUtils.populateMap(Utils.nullSafeToString(profile["_measureStartTimes"]))

        // The start mark is an absolute timestamp, but "end" is a duration in milliseconds. For
        // example, a start of 10:00:00.000 and an end of "250" yield a metric ending at
        // 10:00:00.250. A non-string value gives null and skips the profile metric, while a
        // non-numeric string throws and is caught in handleMessage.
        val startTime = (marks["start"] as? String)?.let { df.parse(it) }
        val endTime = (measures["end"] as? String)?.toLong()
        val profileName = profile["_profileName"] as? String

        if (!profileName.isNullOrBlank() && startTime != null && endTime != null) {
            performanceDelegateSendMetrics(profileName, startTime, endTime, sandbox)
        }

        // exclude profile end time
        for (measurePerfItem in measures.keys) {
            // Each other measure pairs its duration with its own start from _measureStartTimes. A
            // measure without a parsable start or duration is skipped.
            if ("end" != measurePerfItem) {
                val measureStartTime = (measuresStartTime[measurePerfItem] as? String)?.let { df.parse(it) }
                val measureDuration = (measures[measurePerfItem] as? String)?.toLong()
                if (measureStartTime != null && measureDuration != null) {
                    performanceDelegateSendMetrics(measurePerfItem, measureStartTime, measureDuration, sandbox)
                }
            }
        }
    }

    private fun performanceDelegateSendMetrics(eventName: String, profileStart: Date, profileDuration: Long, sandbox: ISandbox) {
        // End time is start plus duration in milliseconds; the event carries an empty attribute
        // map.
        val date = Date(profileStart.time + profileDuration)
        val metric = PerformanceMetric(eventName, profileStart, date)
        val event = PerformanceEvent(metric as BaseMetric, mutableMapOf())
        sandbox.getPerformanceDelegate()?.sendMetrics(event)
    }
}
