/*
 * Exception for a timesheet that fails validation, holding a message, reason label and title. Only
 * when sendAnalytic is true does construction launch the reason's analytics event on an IO
 * coroutine, which nothing waits for.
 */
package com.brivador.android.rtb.modules.timesheet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class TimesheetInvalidException @JvmOverloads constructor(message: String? = null,
                                val reasonLabel: String? = "",
                                val title: String? = "",
                                timesheetInvalidReason: TimesheetInvalidReason? = null,
                                exceptionVerbose: String? = null, sendAnalytic: Boolean? = true
) : Exception() {

    init {
        if (sendAnalytic == true) {
            CoroutineScope(Dispatchers.IO).launch {
                timesheetInvalidReason?.sendAnalyticEvent(exceptionVerbose)
            }
        }
    }

    /**
     * Exception() is built with no message, so this override is what callers read.
     */
    override val message: String? = message
}
