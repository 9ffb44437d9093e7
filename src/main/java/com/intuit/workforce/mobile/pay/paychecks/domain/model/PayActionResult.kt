/*
 * Wraps a pay action's outcome: Success holds data with null errors, and Failure holds a
 * PayrollError list with null data.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

import com.intuit.workforce.mobile.pay.paychecks.data.model.PayrollError

/**
 * Domain-level representation of pay action results
 */
sealed class PayActionResult<T>(
    val data: T? = null,
    val errors: List<PayrollError>? = null
) {
    class Success<T>(data: T) : PayActionResult<T>(data = data)
    class Failure<T>(errors: List<PayrollError>) : PayActionResult<T>(errors = errors)
}
