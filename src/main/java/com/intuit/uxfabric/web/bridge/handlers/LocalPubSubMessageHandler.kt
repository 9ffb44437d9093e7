/*
 * Publishes events from web content on the sandbox's local pub-sub delegate. The category, command
 * and tag below feed BaseMessageHandler's isActionValid and error helpers. handleMessage validates
 * the message, reads the event and optional data as strings, and publishes with a true third
 * argument. It then completes with no result, and an Exception completes with an
 * OperationNotSupported error holding the exception text.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.localpubsub.interfaces.localPubSubDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

/**
 * Message handler for messages with [MessageCategory.pubsub] category.
 */
class LocalPubSubMessageHandler : BaseMessageHandler() {

    override val category: MessageCategory
        get() = MessageCategory.pubsub
    override val commands: List<MessageCommand>
        get() = listOf(MessageCommand.publish)
    override val handlerTag: String
        get() = "LocalPubSubMessageHandler"

    /**
     * Bridge message handler method
     *
     * @param sandbox The current sandbox.
     * @param bridgeMessage The bridge message to handle.
     * @param bridgeResponderCompletionHandler The completion handler for info callbacks.
     */
    override fun handleMessage(
            sandbox: ISandbox,
            bridgeMessage: BridgeMessage,
            bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        try {
            if (!isMessageValid(bridgeMessage)) {
                handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
                return
            }
            Logger.logInfo(handlerTag, " In handleMessage")
            // Validation guarantees the event is present. A non-String value throws
            // ClassCastException, which the catch below handles.
            val event: String = bridgeMessage.payload["event"] as String
            // When data is absent it defaults to an empty string, so publish never receives null
            // data.
            var data = ""
            if (bridgeMessage.payload["data"] != null) {
                data = bridgeMessage.payload["data"] as String
            }
            // If the sandbox has no localPubSubDelegate, the safe call skips publishing, but the
            // message still completes with success on the next line.
            sandbox.localPubSubDelegate?.publish(event, data, true)
            bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
        } catch (e: Exception) {
            Logger.logError(handlerTag, " handleMessage exception " + e.fillInStackTrace())
            // The error text is the exception's string form, for example
            // "java.lang.ClassCastException: ..." when event or data is not a String.
            bridgeResponderCompletionHandler.complete(bridgeMessage, null,
                    AppShellError(
                            "com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.OperationNotSupported.value,
                            e.fillInStackTrace().toString()
                    )
            )
        }
    }

    /**
     * Determines whether a bridge message is valid.
     *
     * @param bridgeMessage The bridge message to verify.
     * @return `true` if the message is valid, `false` otherwise.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        // BaseMessageHandler's isActionValid is checked first. After that, only a non-empty
        // payload with an event key is required; data is optional.
        return if (this.isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload == null || bridgeMessage.payload.isEmpty()) {
                Logger.logError(handlerTag, " Payload cannot be null")
                false
            } else if (bridgeMessage.payload["event"] == null) {
                Logger.logError(handlerTag, " Bridge Message payload event can not be null")
                false
            } else {
                Logger.logInfo(handlerTag, " isMessageValid true")
                true
            }
        } else {
            false
        }
    }
}
