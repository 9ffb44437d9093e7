package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * A segmentation rule cannot be parsed.
 */
public class InvalidSegmentationRuleException extends RuntimeException {
    public InvalidSegmentationRuleException(String message) {
        super(message);
    }
}
