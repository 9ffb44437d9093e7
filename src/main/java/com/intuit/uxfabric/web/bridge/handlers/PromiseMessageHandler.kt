/*
 * Settles web promises by passing a result to WebPromiseHelper. After validation, a "resolve"
 * command resolves the promise and any other command rejects it. The promise is identified by the
 * payload's promiseCallbackID, and the message is completed with no result afterwards.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.WebPromiseHelper
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

open class PromiseMessageHandler : BaseMessageHandler() {

    override val handlerTag = "PromiseMessageHandler"
    override val category = MessageCategory.promise
    override val commands = emptyList<MessageCommand>()

    // Overrides
    override fun handleMessage(sandbox: ISandbox, bridgeMessage: BridgeMessage, bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler) {
        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
        } else {
            // The ID used here comes from the payload's promiseCallbackID, not from the
            // message-level callbackID that isMessageValid checks. A missing value becomes
            // whatever Utils.nullSafeToString returns.
            val callbackID = Utils.nullSafeToString(bridgeMessage.payload["promiseCallbackID"])
            val result = bridgeMessage.payload["result"]
            // The comparison is exact, so "reject", "Resolve" or any unknown command all reject
            // the promise with the given result.
            if (bridgeMessage.command == "resolve") {
                WebPromiseHelper.resolve(callbackID, result)
            } else {
                WebPromiseHelper.reject(callbackID, result)
            }
            bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
        }
    }

    /**
     * Valid only when the action is valid, the payload is non-empty and the message callbackID is
     * non-blank. Each failed check after the action check logs one error.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (isActionValid(bridgeMessage)) {
            // BridgeMessage Payload should not be null.
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
            } else if (bridgeMessage.callbackID.isNullOrBlank()) {
                Logger.logError(handlerTag, "callbackID empty")
            } else {
                return true
            }
        }
        return false
    }
}
