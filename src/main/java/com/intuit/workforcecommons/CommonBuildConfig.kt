/*
 * Exposes fixed build flags: debugging off and a release build type.
 */
package com.intuit.workforcecommons

object CommonBuildConfig {
    val DEBUG: Boolean = false

    const val BUILD_TYPE: String = "release"
}
