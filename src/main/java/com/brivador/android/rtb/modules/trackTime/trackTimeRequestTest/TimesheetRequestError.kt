package com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest

import androidx.annotation.StringRes

/**
 * Error of a time tracking request; [message] is a string resource id.
 */
data class TimesheetRequestError(
    @get:StringRes val message: Int
)
