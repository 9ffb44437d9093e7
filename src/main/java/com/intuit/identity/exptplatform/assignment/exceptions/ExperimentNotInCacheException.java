package com.intuit.identity.exptplatform.assignment.exceptions;

/**
 * A treatment names an experiment that is in neither the experiment cache nor the evicted one.
 */
public class ExperimentNotInCacheException extends RuntimeException {
    public ExperimentNotInCacheException(int experimentId) {
        super("Experiment not in cache: " + experimentId);
    }
}
