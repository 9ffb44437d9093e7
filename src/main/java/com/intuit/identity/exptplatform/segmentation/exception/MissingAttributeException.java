package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * A segmentation rule names an attribute the context does not have.
 */
public class MissingAttributeException extends RuntimeException {
    public MissingAttributeException(String attributeName) {
        super("Missing attribute: " + attributeName);
    }
}
