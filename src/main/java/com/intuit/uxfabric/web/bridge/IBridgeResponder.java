package com.intuit.uxfabric.web.bridge;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.bridge.json.BridgeMessage;

/**
 * An IBridgeResponder is a module that can handle a set of messages that appear on the webBridge.
 */
public interface IBridgeResponder {
    /**
     * Handles a {@link BridgeMessage} sent on the webBridge by invoking handler.complete() when it's
     * done processing.
     * @param message the bridge message to process
     * @param handler the object to dispatch the payload to when finished
     */
    void handleMessage(BridgeMessage message,
                       IBridgeResponderCompletionHandler handler);

    /**
     * Receives an AppShellError directly. No message or completion handler comes with it.
     */
    void handleError(AppShellError error);
}
