/*
 * Runs a block and returns its result, or logs any Throwable as critical and returns null.
 */
package com.intuit.workforcecommons.util

import com.intuit.workforcecommons.logging.WLog

fun <T> logCritical(expression: () -> T): T? {
    return try {
        expression()
    } catch (throwable: Throwable) {
        WLog.crit(throwable)
        null
    }
}
