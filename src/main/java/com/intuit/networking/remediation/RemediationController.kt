/*
 * Resolves remediation ids to handlers and runs those handlers in order, collecting headers for
 * the caller to add. Every id is resolved before any handler runs, so an unknown id fails with no
 * side effects. Handlers then run one after another and share one RemediationContext. Their
 * AddHeaders maps are merged, and the first user cancellation ends the run.
 */
package com.intuit.networking.remediation

import android.util.Log

import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.http.remediation.handlers.RecentUafCredentialRemediationException

import kotlin.collections.emptyList

class RemediationController internal constructor(
    private val identityEnvironment: IdentityEnvironment,
    private val handlers: List<RemediationHandler>
) {
    sealed interface RemediateResult {
        object UserCanceled : RemediateResult
        class Success(val headersToAdd: Map<String, Any>) : RemediateResult
    }

    @Throws(RecentUafCredentialRemediationException::class)
    suspend fun remediate(remediationIds: List<String>, attributes: List<Any> = emptyList()): RemediateResult {
        try {
            // Each id maps to the first handler that lists it, ignoring case. Duplicate ids select
            // the same handler more than once: ["A", "a"] runs a handler that lists "a" twice. An
            // unknown id throws IllegalStateException.
            val selectedHandlers = remediationIds.map { remediationId ->
                handlers.find { h -> h.remediationIds.any { i -> i.equals(remediationId, ignoreCase = true) } }
                    ?: error("Unable to handle remediation '$remediationId'")
            }
            val headersToAdd = mutableMapOf<String, Any>()
            val context = RemediationContext(identityEnvironment, attributes)
            // A cancel returns at once, skips the remaining handlers and drops any headers already
            // collected.
            selectedHandlers.forEach { handler ->
                when (val actionResult = handler.remediate(context)) {
                    is RemediationHandlerResult.Success -> {
                        // Later maps overwrite earlier keys: if X is set to 1 and then to 2, X
                        // ends as 2.
                        actionResult.actions.forEach { action ->
                            when (action) {
                                is RemediationHandlerResult.Action.AddHeaders -> headersToAdd += action.headers
                            }
                        }
                    }

                    is RemediationHandlerResult.UserCanceled -> return RemediateResult.UserCanceled
                }
            }
            // An empty id list gives Success with an empty map.
            return RemediateResult.Success(headersToAdd)
        } catch (e: Exception) {
            // Every exception, including an unknown id and coroutine cancellation, is logged and
            // then rethrown unchanged.
            Log.e("Remediation", "Remediation failed", e)
            throw e
        }
    }
}
