package com.intuit.identity

/**
 * Parameters used to configure how authorization operations and Presenter UI flows behave.
 */
data class AuthorizationConfiguration(
    /**
     * A value indicating how long the client cache is valid until a re-fetch of decisions are made with the auth backend.
     */
    val decisionValidityDuration: DecisionValidityDuration = DecisionValidityDuration.OneDay
)
