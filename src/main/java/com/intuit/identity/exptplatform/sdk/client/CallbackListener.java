package com.intuit.identity.exptplatform.sdk.client;

import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;

/**
 * Receives the outcome of an asynchronous assignment: either onSuccess or onFailure is called.
 */
public abstract class CallbackListener<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(AssignmentException ex);
}
