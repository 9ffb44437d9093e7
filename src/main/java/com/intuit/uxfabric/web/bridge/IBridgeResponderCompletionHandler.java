package com.intuit.uxfabric.web.bridge;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.bridge.json.BridgeMessage;

/**
 * A completion handler is invoked when a response must be sent to the webBridge.
 */
public interface IBridgeResponderCompletionHandler {
    /**
     * The callback function is invoked when a response should be sent to the webBridge.
     *
     * @param incomingMessage The object representing the incoming message to the response is sent for.
     * @param payload The payload to pass to the web environment as promise's resolve payload.
     * @param error The AppShellError to pass to promise's reject function.
     */
    void complete(BridgeMessage incomingMessage, Object payload, AppShellError error);
}
