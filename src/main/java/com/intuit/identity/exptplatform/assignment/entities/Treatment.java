package com.intuit.identity.exptplatform.assignment.entities;

/**
 * The variant of an experiment an entity is assigned to.
 */
public interface Treatment {
    int getExperimentId();

    String getExperimentKey();

    int getExperimentVersion();

    int getId();

    String getPayload();

    String getTreatmentKey();

    Experiment getExperiment();

    boolean isUserIncluded(String identifier);

    boolean isUserExcluded(String identifier);

    int getAllocationPercentage();

    AssignmentIdTypeDetail getAssignmentIdTypeDetail();

    String getExperimentType();

    boolean isControl();
}
