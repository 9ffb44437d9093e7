package com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest

/**
 * Outcome of a time tracking request, see [TimesheetRequestError].
 */
data class TimesheetRequestResult(
    val success: Boolean,
    val liveCallWasMade: Boolean,
    val error: TimesheetRequestError? = null
)
