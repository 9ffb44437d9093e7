/*
 * Contract resolving a display name for a paycheck deduction; may be null.
 */
package com.intuit.payroll.domain

import payroll.queries.GetPaySlipDetailsQuery.Deduction

interface IPaycheckGetDeductionNameUseCase {
    /**
     * @suppress
     */
    fun getDeductionName(deduction: Deduction): String?
}
