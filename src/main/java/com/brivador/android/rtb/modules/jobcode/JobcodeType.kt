/*
 * Lists the jobcode kinds, each with the same text as its JSON name and its dbName. The companion
 * groups them into fixed sets for filtering by break, time-off or unpaid status.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json

enum class JobcodeType(val dbName: String) {

    @Json(name = "regular") REGULAR("regular"),
    @Json(name = "pto") PTO("pto"),
    @Json(name = "unpaid_time_off") UNPAID_TIME_OFF("unpaid_time_off"),
    @Json(name = "paid_break") PAID_BREAK("paid_break"),
    @Json(name = "unpaid_break") UNPAID_BREAK("unpaid_break");

    companion object {
        /**
         * Exposed to Java as a static field; it holds REGULAR, PTO and PAID_BREAK.
         */
        @JvmField
        val excludingUnpaid = values().filter {
            it != UNPAID_TIME_OFF && it != UNPAID_BREAK
        }.toSet()

        val breaks = setOf(PAID_BREAK, UNPAID_BREAK)

        val timeOff = setOf(PTO, UNPAID_TIME_OFF)

        val unpaid = setOf(UNPAID_BREAK, UNPAID_TIME_OFF)

        val all = setOf(PTO, UNPAID_TIME_OFF, UNPAID_BREAK, PAID_BREAK, REGULAR)
    }
}
