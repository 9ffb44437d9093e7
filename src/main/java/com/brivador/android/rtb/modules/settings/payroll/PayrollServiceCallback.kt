/*
 * Declares completion hooks for payroll fetch and update, each with a success flag and an optional
 * error.
 */
package com.brivador.android.rtb.modules.settings.payroll

interface PayrollServiceCallback {
    fun getServiceCompleted(
        success: Boolean,
        error: PayrollService.PayrollServiceError?
    )
    fun putServiceCompleted(
        success: Boolean,
        error: PayrollService.PayrollServiceError?
    )
}
