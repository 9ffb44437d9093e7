/*
 * Pairs an AuthZIRN with an action and asks CommonSandbox.authZDelegate whether it is authorized,
 * suspending until the delegate answers.
 */
package com.intuit.workforcekmm.core.authz

import com.intuit.workforcekmm.core.sandbox.CommonSandbox

// PLEASE DO NOT ALTER THIS FILE

data class AuthZResource(val resource: AuthZIRN, val action: AuthZAuthorizationAction)

suspend fun AuthZIRN.isAuthorized(action: AuthZAuthorizationAction): Boolean {
    return CommonSandbox.authZDelegate.isAuthorized(AuthZResource(this, action))
}
