/*
 * Works out net pay as gross pay minus the two injected sum totals, and also net pay's share of
 * gross, for either the current period or the year to date. Both
 * IPaycheckDetailsChartSumTotalsUseCases are called in the same way, so the totals they return
 * depend on the implementation bound to each one.
 */
package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Domain layer: Calculates Net Pay
 * Handles calculation logic and domain rules
 */
class PaycheckDetailsChartNetPayUseCases @Inject constructor(
    private val getGrossPayUseCase: IPaycheckDetailsChartGrossPayUseCases,
    private val calcDeductionsUseCase: IPaycheckDetailsChartSumTotalsUseCases,
    private val calcTaxesUseCase: IPaycheckDetailsChartSumTotalsUseCases
) : IPaycheckDetailsChartNetPayUseCases {
    /**
     * Calculate net pay (domain rule)
     */
    override fun getNetPay(node: GetPaySlipDetailsQuery.Node, calculateYtd: Boolean): Double {
        val grossPay = getGrossPayUseCase.getGrossPay(node,calculateYtd)
        val deductions = calcDeductionsUseCase.calculateSumTotals(node, calculateYtd)
        val taxes = calcTaxesUseCase.calculateSumTotals(node, calculateYtd)

        // Example: gross 2000.0, deductions 300.0 and taxes 400.0 give 1300.0.
        return grossPay - (deductions + taxes)
    }
    /**
     * Calculate net pay as percentage of gross pay
     */
    override fun getAsPercentOfGross(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): Float {
        val netPay = getNetPay(node, calculateYtd)
        val grossPay = getGrossPayUseCase.getGrossPay(node, calculateYtd)
        // Gross pay is read again here and is not reused from getNetPay; 1300.0 out of 2000.0
        // gives 0.65.
        return netPay.toFloat() / grossPay.toFloat()
    }
}
