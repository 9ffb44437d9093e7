package com.intuit.uxfabric.performance.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

/**
 * Callback that sends result to FCI caller
 */
public interface ICustomerInteractionCallback<T> {
    /**
     * Result and error come through one method, so an implementation has to work out from the
     * arguments which case it received.
     */
    void onComplete(T result, AppShellError error);
}
