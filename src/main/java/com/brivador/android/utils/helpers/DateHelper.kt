/*
 * Date helpers built on java.util.Date and kotlinx-datetime. They cover day offsets from now,
 * splitting seconds into hours and minutes, and finding how many days have passed since the
 * current pay period's date.
 */
package com.brivador.android.utils.helpers

import com.intuit.workforcecommons.extensions.toKtInstant
import com.brivador.android.utils.addDays
import com.brivador.android.utils.subtractDays
import java.util.Date
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil

object DateHelper {

    fun yesterday(): Date {
        return Date().subtractDays(1)
    }

    fun tomorrow(): Date {
        return Date().addDays(1)
    }

    /**
     * Integer division truncates, so 3725 seconds gives (1, 2) and the leftover 5 seconds are
     * dropped.
     */
    fun hoursAndMinutesFromSeconds(seconds: Int): Pair<Int, Int> {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        return Pair(hours, minutes)
    }

    /**
     * periodUntil works in the system default time zone, and .days is only the day part left after
     * whole months and years. Hours are dropped, so a start 2.5 days ago gives 2.
     */
    fun getDayInPayPeriod(): Int {
        val startOfPayPeriod = DateTimeHelper.getInstance().getPayPeriodDate(Date(), true)
        val now = Clock.System.now()

        return startOfPayPeriod
            .toKtInstant()
            .periodUntil(now, TimeZone.currentSystemDefault())
            .days
    }
}
