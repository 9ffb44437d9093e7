package com.intuit.identity.exptplatform.sdk.exceptions;

/**
 * The IXP client could not be set up (experiment definitions missing or unreadable).
 */
public class IXPClientInitializationException extends RuntimeException {
    public IXPClientInitializationException(String message) {
        super(message);
    }

    public IXPClientInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
