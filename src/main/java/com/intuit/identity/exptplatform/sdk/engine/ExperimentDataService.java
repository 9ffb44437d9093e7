package com.intuit.identity.exptplatform.sdk.engine;

/**
 * Service the client loads its experiment data from.
 */
public interface ExperimentDataService {
}
