/*
 * Turns web bridge trackEvent and track messages into a trackEvent call on the sandbox's analytics
 * delegate, then completes the bridge response with no result and no error. After the delegate and
 * validation checks, the event name comes from the payload's "eventName" for trackEvent. For
 * track, it comes from the "event" field of the JSON in "eventData". The event data is staged in
 * the eventDataMap field, and the message context is stamped with the originating platform before
 * the delegate call.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.analytics.interfaces.getAnalyticsDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import org.json.JSONObject

open class AnalyticsMessageHandler : BaseMessageHandler() {

    override val handlerTag = "AnalyticsMessageHandler"

    override val category: MessageCategory = MessageCategory.analytics

    override val commands: List<MessageCommand> = listOf(MessageCommand.trackEvent, MessageCommand.track)

    /**
     * This is the key written into the message context, and its value is always "Web" for events
     * sent from this handler.
     */
    private val originatePlatform = "originatingPlatform"

    /**
     * handleMessage overwrites the single "eventData" entry of this instance-level map on each
     * message instead of building a new map, and this same map is what trackEvent receives.
     */
    internal val eventDataMap = mutableMapOf<String, Any?>()

    override fun handleMessage(
        sandbox: ISandbox,
        bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {

        if (sandbox.getAnalyticsDelegate() == null) {
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        Logger.logDebug(handlerTag, "In $handlerTag handleMessage")
        val payloadEventData = bridgeMessage.payload["eventData"]

        eventDataMap["eventData"] = payloadEventData
        // The name stays empty for track when the event data cannot be parsed or has no "event"
        // string; the event is then still sent with an empty name.
        var eventName = ""
        if (bridgeMessage.command == MessageCommand.trackEvent.name) {
            eventName = Utils.nullSafeToString(bridgeMessage.payload["eventName"])
        } else if (bridgeMessage.command == MessageCommand.track.name && payloadEventData != null) {
            try {
                // eventData may arrive as any object, so its string form is parsed; for example,
                // {"event":"click"} yields the name "click". getString throws when "event" is
                // absent, which lands in the catch.
                val eventDataJson = JSONObject(payloadEventData.toString())
                eventName = eventDataJson.getString("event")
            } catch (e: Exception) {
                Logger.logError(handlerTag, "Bridge Message invalid event name in track command" + e.fillInStackTrace())
            }
        }

        val context = bridgeMessage.context
        // This writes into the message's own context map, and that same map is what the delegate
        // receives below.
        context[originatePlatform] = "Web"
        sandbox.getAnalyticsDelegate()?.trackEvent(
            eventName,
            eventDataMap as Map<String, Any>,
            bridgeMessage.context
        )

        // Completion follows straight after the trackEvent call with no result, whatever the
        // delegate does with the event.
        bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)

    }

    /**
     * The rules run in order: supported category and command, non-empty payload, non-blank
     * eventData, non-empty context, and, for trackEvent only, a non-blank eventName. A track
     * message relies on eventData alone.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (!isActionValid(bridgeMessage)) return false
        if (bridgeMessage.payload.isNullOrEmpty()) {
            Logger.logError(handlerTag, "Payload cannot be null")
            return false
        } else if (Utils.nullSafeToString(bridgeMessage.payload["eventData"]).isBlank()) {
            Logger.logError(handlerTag, "Bridge Message event data can not be null")
            return false
        } else if (bridgeMessage.context.isNullOrEmpty()) {
            Logger.logError(handlerTag, "Bridge Message context can not be null")
            return false
        } else if (bridgeMessage.command == MessageCommand.trackEvent.name && Utils.nullSafeToString(bridgeMessage.payload["eventName"]).isBlank()) {
            Logger.logError(handlerTag, "Bridge Message event name can not be null")
            return false
        }
        return true
    }

}
