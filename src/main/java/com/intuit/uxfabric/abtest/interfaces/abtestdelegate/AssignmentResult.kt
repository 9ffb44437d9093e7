package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

interface AssignmentResult {
    /**
     * Unique experiment Id 
     */
    var experimentId: Int

    /**
     * Unique Experiment Key 
     */
    var experimentKey: String?

    /**
     * Version of the experiment
     */
    var experimentVersion: Int

    /**
     * Un-Escaped Json
     */
    var payload: String?
    var treatmentId: Int
    /**
     * Unlike treatmentId, treatmentKey may be null, so check it before use.
     */
    var treatmentKey: String?
}
