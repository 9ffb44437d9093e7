package com.intuit.identity.exptplatform.sdk.client;

/**
 * Supplies the experiment data in place of the experiment data service.
 */
public interface ExperimentDataProvider {
}
