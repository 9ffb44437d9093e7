package com.intuit.core.assets

/**
 * Core Module version information
 *
 * Use spec as described at https://semver.org/
 */
object ModuleVersion {
    /**
     * Numeric module version code
     */
    const val moduleVersionCode = 316070

    /**
     * Provided as semver formatted string
     */
    const val moduleVersionName = "3.16.7"

    /**
     * Formatted for display & logging: version name followed by version code in parentheses
     */
    const val displayVersion = "3.16.7 (316070)"
}
