package com.intuit.workforcekmm.core.authz

// PLEASE DO NOT ALTER THIS FILE

enum class AuthZAuthorizationAction(val action: String) {
    /**
     * Each constant is paired with an AuthZIRN in an AuthZResource for checks.
     */
    MOBILE_CREATE("mobile_create"),
    UPDATE("update"),
}
