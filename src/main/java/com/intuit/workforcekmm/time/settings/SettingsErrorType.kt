/*
 * ErrorType values for a rounding rule lacking direction or duration.
 */
package com.intuit.workforcekmm.time.settings

import com.intuit.workforcekmm.core.util.ErrorType

enum class SettingsErrorType : ErrorType {
	ROUNDING_DIRECTION_MISSING,
	ROUNDING_DURATION_MISSING
}
