/*
 * Lists the environments an app can choose and maps each one onto the sandbox Environment.
 */
package com.intuit.uxfabric.utils

import com.intuit.uxfabric.shared.interfaces.sandbox.Environment

enum class EnvironmentType
{
    QA,
    E2E,
    PROD,
    LOCAL,
    PERF
}

fun EnvironmentType.toEnvironment(): Environment {
    return when(this) {
        EnvironmentType.QA -> Environment.QA
        EnvironmentType.E2E -> Environment.E2E
        EnvironmentType.PROD -> Environment.PROD
        // LOCAL is the only entry whose name differs, mapping to DEV. The exhaustive when stops
        // compiling if a new entry has no branch.
        EnvironmentType.LOCAL -> Environment.DEV
        EnvironmentType.PERF -> Environment.PERF
    }
}
