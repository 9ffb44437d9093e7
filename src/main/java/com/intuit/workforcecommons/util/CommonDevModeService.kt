/*
 * Holds dev-mode settings in shared preferences and parses the stored environment name into a
 * CommonDevEnvironment, falling back to PROD.
 */
package com.intuit.workforcecommons.util

import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.logging.WLog

object CommonDevModeService {

    /**
     * Stored as the enum constant's name so that enumValueOf can parse it back.
     */
    var intuitEnvironment by StringSharedPreferenceDelegate(
        defaultValue = CommonDevEnvironment.PROD.toString(),
        prefKey = "IntuitEnvironment",
        true
    )

    /**
     * Whether the logged in user is a Support user.
     */
    var isSupportUser by BooleanSharedPreferenceDelegate(defaultValue = false)

    /**
     * A blank or unknown value gives PROD; matching is case-sensitive, so "e2e" is logged and
     * falls back.
     */
    val currentDevEnvironment: CommonDevEnvironment
        get() = if (intuitEnvironment.isBlank()) CommonDevEnvironment.PROD else try {
            enumValueOf(intuitEnvironment)
        } catch (e: Exception) {
            WLog.crit("Failed to parse intuitEnvironment value: $intuitEnvironment")
            CommonDevEnvironment.PROD
        }

    fun isE2E() = currentDevEnvironment == CommonDevEnvironment.E2E
}
