@file:JvmName("InteractionStatusKt")

package com.intuit.identity.appfabric.models

import com.intuit.uxfabric.performance.interfaces.CIStatus

/**
 * Maps interaction status to CI status.
 *
 * @return CIStatus: CI status of interaction
 */
internal fun InteractionStatus.toCIStatus(): CIStatus {
    // INCOMPLETE is reported to CI as FAILURE, the same as an explicit failure.
    return when (this) {
        InteractionStatus.SUCCESS -> CIStatus.SUCCESS
        InteractionStatus.FAILURE,
        InteractionStatus.INCOMPLETE -> CIStatus.FAILURE
    }
}
