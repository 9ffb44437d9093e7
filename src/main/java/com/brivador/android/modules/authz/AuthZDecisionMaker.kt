/*
 * Answers authorization checks for a resource and action by registering that resource with the
 * identity client and then asking the current user for a decision. isAuthorized configures the
 * resource, then under a mutex returns false when nobody is signed in and otherwise true only for
 * a Permit decision. getAuthDecisionInternal logs Permit or Deny at info level and any other
 * result, including null, at error level, returning it unchanged. refreshDecisions asks the
 * current user to refresh and logs failures instead of rethrowing them.
 */
package com.brivador.android.modules.authz

import com.intuit.authz.Authorization
import com.intuit.authz.AuthorizationDecision
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcekmm.core.authz.AuthZResource
import com.intuit.workforcekmm.core.sandbox.AuthZDelegate
import com.brivador.android.modules.auth.AuthClient
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Facade for calls out to the AUTHZ SDK.
 */
internal object AuthZDecisionMaker : AuthZDelegate {
    /**
     * Serializes the sign-in check and decision lookup so concurrent callers query one at a time.
     */
    private val isAuthorizedMutex = Mutex()

    /**
     * Authorize using the AUTHZ SDK.
     */
    override suspend fun isAuthorized(authZResource: AuthZResource): Boolean {
        val resources = ArrayList<Authorization.Resource>()
        val action = authZResource.action.toAuthZAction()

        resources.add(
            Authorization.Resource(
                authZResource.resource.irn,
                listOf(action)
            )
        )
        // Runs before the lock is taken, so other calls may configure resources while one call
        // holds the lock.
        AuthClient.identityClient.configureAuthorizationResources(resources)

        return isAuthorizedMutex.withLock {
            if (!AuthClient.isUserSignedIn()) {
                false
            } else {
                // Deny, null or any other decision type all give false.
                getAuthDecisionInternal(authZResource) is AuthorizationDecision.Permit
            }
        }
    }

    private suspend fun getAuthDecisionInternal(authZResource: AuthZResource): AuthorizationDecision? {
        // A missing user yields a null decision, which is logged as unexpected below
        val authDecision = AuthClient.identityClient.getCurrentUser()?.isAuthorized(
            authZResource.resource.irn,
            authZResource.action.toAuthZAction()
        )

        // Both branches return the same value; only the log level differs.
        return if (authDecision is AuthorizationDecision.Permit ||
            authDecision is AuthorizationDecision.Deny
        ) {
            WLog.info(
                "User resource: ${authZResource.resource.irn}, action: " +
                    "${authZResource.action}, got decision: $authDecision"
            )
            authDecision
        } else {
            WLog.error(
                "Decision type not as expected, resource: ${authZResource.resource.irn}, action: " +
                    "${authZResource.action}, got type: $authDecision"
            )
            authDecision
        }
    }

    /**
     * Refresh decisions from the AuthZ SDK.
     */
    suspend fun refreshDecisions() {
        // Any Exception from the refresh is logged and dropped, so callers do not see it; with no
        // current user the refresh is skipped.
        try {
            WLog.debug("AuthZDecisionMaker refreshDecisions starting refresh decisions")
            AuthClient.identityClient.getCurrentUser()?.refreshDecisions()
        } catch (e: Exception) {
            WLog.error("AuthZDecisionMaker refreshDecisions failed to refresh decisions: $e")
        }
    }
}
