/*
 * Exposes a single isE2E flag describing the running environment.
 */
package com.intuit.workforcekmm.core.sandbox

interface EnvironmentDelegate {
    val isE2E: Boolean
}
