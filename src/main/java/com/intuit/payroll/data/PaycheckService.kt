/*
 * Remembers up to four recently viewed paycheck ids as one comma-joined shared-preference string,
 * and counts them.
 */
package com.intuit.payroll.data

import com.intuit.workforcecommons.StringSharedPreferenceDelegate

/**
 * Paycheck preferences tracker
 */
object PaycheckService {

    private var viewedPaycheckIds by StringSharedPreferenceDelegate("")


    fun addPaycheckToViewedPaychecks(id: String) {
        // Moves a repeated id to the end and drops the oldest: "a,b,c,d" plus "e" becomes
        // "b,c,d,e".
        viewedPaycheckIds = viewedPaycheckIds.split(",")
            .filter { it.isNotEmpty() && it != id }
            .plus(id)
            .takeLast(4)
            .joinToString(",")
    }

    fun viewedPaycheckCount(): Int = viewedPaycheckIds.split(",").filter { it.isNotEmpty() }.size
}
