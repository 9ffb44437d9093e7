package com.intuit.identity.exptplatform.segmentation.exception;

/**
 * A segmentation rule failed while being evaluated.
 */
public class SegmentationRuleEvalException extends RuntimeException {
    public SegmentationRuleEvalException(String message) {
        super(message);
    }
}
