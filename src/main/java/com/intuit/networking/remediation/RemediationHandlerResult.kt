/*
 * Handler outcome: Success carries actions, of which AddHeaders is the only kind. UserCanceled
 * makes RemediationController stop and report cancellation.
 */
package com.intuit.networking.remediation

sealed interface RemediationHandlerResult {
    sealed interface Action {
        class AddHeaders(val headers: Map<String, Any>) : Action
    }

    class Success(val actions: List<Action> = emptyList()) : RemediationHandlerResult
    object UserCanceled : RemediationHandlerResult
}
