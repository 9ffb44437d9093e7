package com.intuit.identity.appfabric.models

/**
 * Internal framework enum used for measuring interaction status.
 */
enum class InteractionStatus {
    /**
     * Interaction completed successfully.
     */
    SUCCESS,

    /**
     * Interaction failed.
     */
    FAILURE,

    /**
     * Interaction did not complete successfully.
     */
    INCOMPLETE
}
