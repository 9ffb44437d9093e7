package com.intuit.identity.exptplatform.sdk.exceptions;

/**
 * An experiment assignment could not be fetched or computed.
 */
public class AssignmentException extends Exception {
    public AssignmentException(String message) {
        super(message);
    }

    public AssignmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
