/*
 * Holds one time off jobcode's name, paid flag and optional balance amount.
 */
package com.brivador.android.rtb.modules.timeOffRequests.data

import kotlin.time.Duration

data class TimeOffTotal(
    val jobcodeId: Int,
    val jobcodeName: String,
    val isPaid: Boolean,
    var timeOffAmount: Duration?
)
