package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * A context attribute has a type segmentation rules cannot compare.
 */
public class InvalidAttributeTypeException extends RuntimeException {
    public InvalidAttributeTypeException(String message) {
        super(message);
    }
}
