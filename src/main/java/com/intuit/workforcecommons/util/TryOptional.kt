/*
 * Helpers that turn a thrown exception into a null result, with or without logging it. guard
 * unwraps a nullable value or runs a clause that cannot return.
 */
package com.intuit.workforcecommons.util

import com.intuit.workforcecommons.logging.WLog

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun <T> tryOptional(expression: () -> T): T? {
    return try {
        expression()
    } catch (throwable: Throwable) {
        null
    }
}

fun <T> logException(expression: () -> T): T? {
    return try {
        expression()
    } catch (throwable: Throwable) {
        WLog.error(throwable)
        null
    }
}

@OptIn(ExperimentalContracts::class)
inline fun <T: Any> T?.guard(nullClause: () -> Nothing): T {
    // The contract lets the compiler smart-cast the receiver to non-null at the call site once
    // guard returns.
    contract {
        returns() implies (this@guard != null)
    }
    return this ?: nullClause()
}
