package com.intuit.identity.exptplatform.assignment.enums;

/**
 * Lifecycle state of an experiment.
 */
public enum ExperimentStatusEnum {
    RUNNING, PAUSED, COMPLETED
}
