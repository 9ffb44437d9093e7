package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

/**
 * Interface for bridge message handlers
 *
 */
interface IJSMessageHandler {

    /**
     * Handles a bridge message.
     *
     * @param sandbox The current sandbox.
     * @param bridgeMessage The JS bridge message to be handled.
     * @param bridgeResponderCompletionHandler The completion handler for info callbacks.
     */
    abstract fun handleMessage(
            sandbox: ISandbox,
            bridgeMessage: BridgeMessage,
            bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    )

    /**
     * Determines whether a bridge message is valid.
     *
     * @param bridgeMessage The bridge message to verify.
     * @return `true` if the message is valid, `false` otherwise.
     */
    abstract fun isMessageValid(bridgeMessage: BridgeMessage): Boolean
}
