package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.action.interfaces.helpDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

/**
 * Handles help showTopic messages. Help is fire-and-forget, with no result returned.
 */
class HelpMessageHandler : BaseMessageHandler() {


    override val category: MessageCategory
        get() = MessageCategory.help
    override val commands: List<MessageCommand>
        get() = listOf(MessageCommand.showTopic)
    override val handlerTag: String
        get() = "HelpMessageHandler"

    /**
     * Bridge message handler method
     *
     * @param sandbox The current sandbox.
     * @param bridgeMessage The JS bridge message to handle.
     * @param bridgeResponderCompletionHandler The completion handler for info callbacks.
     */
    override fun handleMessage(
            sandbox: ISandbox,
            bridgeMessage: BridgeMessage,
            bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {

        //check if Sandbox has a helpDelegate
        if (sandbox.helpDelegate == null) {
            // The missing-delegate error takes precedence over the invalid-message error.
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        // The payload's "data" value is passed to the delegate under the key "event_data".
        Logger.logDebug(handlerTag, "In $handlerTag handleMessage")

        //extract data from the BridgeMessage
        val payload = mutableMapOf("event_data" to bridgeMessage.payload["data"])

        //fire help delegate
        sandbox.helpDelegate?.showHelp(payload, bridgeMessage.context)

        // Completion is sent right after showHelp is called, with a null result and no error. It
        // does not wait for help to be shown.
        bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
    }

    /**
     * Checks if a message meant to be handled by [HelpMessageHandler] is valid.
     *
     * @param bridgeMessage The JS bridge message instance to validate.
     * @return `true` if the message is valid, `false` otherwise.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        return if (this.isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload == null || bridgeMessage.payload.isEmpty()) {
                Logger.logError(handlerTag, "Payload is null")
                false
            } else if (Utils.nullSafeToString(bridgeMessage.payload["data"])
                            .isNullOrEmpty()
            ) {
                // Data is rejected when its string form is null or empty, so an empty string fails
                // here, unlike in the data handler.
                Logger.logError(handlerTag, "Message doesn't have data")
                false
            } else {
                true
            }
        } else {
            false
        }
    }
}
