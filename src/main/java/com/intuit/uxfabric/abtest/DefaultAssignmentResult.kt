package com.intuit.uxfabric.abtest

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult

/**
 * Mutable holder. experimentKey, payload and treatmentKey may be null.
 */
class DefaultAssignmentResult(
    override var experimentId: Int,
    override var experimentKey: String?,
    override var experimentVersion: Int,
    override var treatmentId: Int,
    override var treatmentKey: String?,
    override var payload: String?,
) : AssignmentResult
