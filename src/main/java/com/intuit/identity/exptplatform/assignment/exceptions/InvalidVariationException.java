package com.intuit.identity.exptplatform.assignment.exceptions;

/**
 * A feature flag variation has a type that no variation class handles.
 */
public class InvalidVariationException extends RuntimeException {
    public InvalidVariationException(String key, String value, String variationType) {
        super("Invalid variation: key=" + key + " value=" + value + " type=" + variationType);
    }
}
