package com.intuit.identity.exptplatform.assignment.exceptions;

/**
 * An entity id was built with an empty namespace.
 */
public class InvalidNameSpaceException extends RuntimeException {
    public InvalidNameSpaceException(String message) {
        super(message);
    }
}
