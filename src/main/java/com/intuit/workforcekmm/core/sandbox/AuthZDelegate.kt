/*
 * Suspending check of whether access to an AuthZResource is allowed.
 */
package com.intuit.workforcekmm.core.sandbox

import com.intuit.workforcekmm.core.authz.AuthZResource

interface AuthZDelegate {
    suspend fun isAuthorized(authZResource: AuthZResource): Boolean
}
