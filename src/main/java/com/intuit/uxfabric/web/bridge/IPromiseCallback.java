package com.intuit.uxfabric.web.bridge;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

/**
 * A promise callback is used to invoke the promise's resolve/reject properly.
 */
public interface IPromiseCallback {
    /**
     * The callback method is invoked to resolve/reject a promise.
     *
     * @param payload if the error argument is nil, the payload will be passed on to the webshell, for the promise's resolve function.
     * @param error if this argument is non-nil, an error will be populated and sent to the web, for the promise's reject function.
     */
    void callback(Object payload, AppShellError error);
}
