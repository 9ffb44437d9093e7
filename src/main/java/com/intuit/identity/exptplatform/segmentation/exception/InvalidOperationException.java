package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * An operator is not supported for the value type.
 */
public class InvalidOperationException extends RuntimeException {
    public InvalidOperationException(String message) {
        super(message);
    }
}
