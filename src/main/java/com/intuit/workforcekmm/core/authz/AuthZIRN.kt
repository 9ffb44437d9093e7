package com.intuit.workforcekmm.core.authz

// PLEASE DO NOT ALTER THIS FILE

enum class AuthZIRN(val irn: String) {
    /**
     * The irn string names the resource that an action is checked against.
     */
    TIME_ENTRY("irn:intuit::timecapture:timeentry"),
}
