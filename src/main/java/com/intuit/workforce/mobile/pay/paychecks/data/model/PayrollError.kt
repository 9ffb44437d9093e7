/*
 * Models payroll failures as a sealed hierarchy where each case carries an internal message
 * string. Only GenericError lets callers supply their own text, falling back to a default. The
 * other cases are singleton objects with fixed messages.
 */
package com.intuit.workforce.mobile.pay.paychecks.data.model

sealed class PayrollError(open val internalMessage: String) {
    data class GenericError(
        override val internalMessage: String = "Error processing the request, please try " +
            "again later.",
    ) : PayrollError(
        internalMessage = internalMessage,
    )

    data object MissingRealmId : PayrollError("Missing realm id from sandbox")

    data object MissingEmployeeId : PayrollError("Missing employee id from local preferences")

    data object MissingEmployeeData : PayrollError("Missing employee data from response")

    data object MissingPayslipData : PayrollError("Missing payslips data from response")

    data object MissingWorkerData : PayrollError("Missing worker data from response")

    data object ApiResponseErrors : PayrollError("API response errors")

    data object CacheMiss : PayrollError("Cache miss")

    data object NotImplementedYet : PayrollError("Yet to be implemented")

    data object FilterOutOfRange : PayrollError("Please check the dates of the filter")

    /**
     * Wraps this error in a single-element list, for callers that expect errors as a list.
     */
    fun asAList() = listOf(
        this,
    )
}
