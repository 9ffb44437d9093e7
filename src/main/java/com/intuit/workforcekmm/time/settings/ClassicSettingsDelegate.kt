/*
 * Suspending contract for user name, notes settings and clock-in/out rounding rules, each rule
 * nullable inside a ResultWrapper.
 */
package com.intuit.workforcekmm.time.settings

import com.intuit.workforcekmm.core.util.ResultWrapper

interface ClassicSettingsDelegate {
	suspend fun getUserFirstName(): String
	suspend fun isNotesEnabled(): Boolean
	suspend fun isNotesRequired(): Boolean
	suspend fun getClockInRoundingRule(): ResultWrapper<RoundingRule?>
	suspend fun getClockOutRoundingRule(): ResultWrapper<RoundingRule?>
}
