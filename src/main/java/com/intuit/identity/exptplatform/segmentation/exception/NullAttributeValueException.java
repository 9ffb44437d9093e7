package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * A context attribute used by a segmentation rule is null.
 */
public class NullAttributeValueException extends RuntimeException {
    public NullAttributeValueException(String attributeName) {
        super("Null value for attribute: " + attributeName);
    }
}
