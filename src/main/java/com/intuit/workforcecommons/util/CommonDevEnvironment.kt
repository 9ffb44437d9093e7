/*
 * Environments that dev mode can select; PROD is the fallback.
 */
package com.intuit.workforcecommons.util

enum class CommonDevEnvironment {
    PROD,
    E2E
}
