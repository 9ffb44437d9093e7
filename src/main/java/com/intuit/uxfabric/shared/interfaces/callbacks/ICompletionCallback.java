package com.intuit.uxfabric.shared.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

/**
 * Callback that sends result to operation caller
 */
public interface ICompletionCallback<T> {
    /**
     * Success and failure arrive through separate methods, unlike the single onComplete of
     * ICustomerInteractionCallback.
     */
    void onSuccess(T result);
    void onFailure(AppShellError error);
}
