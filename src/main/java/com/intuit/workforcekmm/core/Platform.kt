/*
 * Common abstraction that exposes which platform the code runs on.
 */
package com.intuit.workforcekmm.core

interface Platform {
    val type: PlatformType
}
