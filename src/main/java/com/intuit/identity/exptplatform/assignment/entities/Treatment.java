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
}
