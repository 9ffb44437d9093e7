/*
 * Shared base for payroll responses carrying success, cache origin and failure details.
 */
package com.intuit.payroll.api

abstract class PayrollBaseResponse {
    abstract val success: Boolean
    /**
     * Declared var, so it can be changed after the response is built.
     */
    abstract var fromCache: Boolean
    abstract val failureReason: PayrollFailureReason?
    abstract val errorCode: String?
    abstract val errorMessage: String?
}
