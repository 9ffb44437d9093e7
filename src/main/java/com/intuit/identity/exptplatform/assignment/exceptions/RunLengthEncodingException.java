package com.intuit.identity.exptplatform.assignment.exceptions;

/**
 * A run length encoded traffic list is malformed.
 */
public class RunLengthEncodingException extends RuntimeException {
    public RunLengthEncodingException(String message) {
        super(message);
    }
}
