/*
 * Sums and lists a pay slip's employee deduction amounts, either for the current period or for the
 * year to date. calculateSumTotals feeds the ratio to gross pay, and getBreakdownItems builds
 * named, dollar-formatted chart rows through the injected name use case. Both methods skip
 * deductions that have no accumulation amount and use the same rule to choose between current and
 * year-to-date amounts.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.YTDChartCategoryItem
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Single Responsibility: Calculate deductions with breakdown
 * Depends on the gross pay use case to calculate percentages
 */
class PaycheckDetailsChartDeductionsUseCases @Inject constructor(
    private val grossPayUseCase: IPaycheckDetailsChartGrossPayUseCases,
    private val getNameUseCase: IPaycheckGetDeductionNameUseCase
) : IPaycheckDetailsChartSumTotalsUseCases {

    override fun calculateSumTotals(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): Double {
        var totalDeductions = 0.0

        // A deduction whose employeeContributionAccumulationAmount is null adds nothing; an empty
        // list gives 0.0.
        node.deductions.forEach { deduction ->
            deduction.employeeContributionAccumulationAmount?.let { amount ->
                totalDeductions += if (calculateYtd) {
                    // The year-to-date value is the sum of all toDateAmounts entries; each one is
                    // parsed from toString(), and text that is not a number throws
                    // NumberFormatException.
                    amount.toDateAmounts.sumOf { it.amount.toString().toDouble() }
                } else {
                    amount.currentAmount.toString().toDouble()
                }
            }
        }
        return totalDeductions
    }

    override fun getAsPercentOfGross(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): Float {
        val deductions = calculateSumTotals(node, calculateYtd)
        val grossPay = grossPayUseCase.getGrossPay(node, calculateYtd)
        // Example: deductions of 250.0 against gross pay of 1000.0 give 0.25, which is a fraction
        // and not a value out of 100.
        return deductions.toFloat() / grossPay.toFloat()
    }

    override fun getBreakdownItems(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): List<YTDChartCategoryItem> {
        // mapNotNull drops both deductions with no accumulation amount and deductions that total
        // zero, so amounts of 40.0, 0.0 and null give a single row.
        return node.deductions.mapNotNull { deduction ->
            deduction.employeeContributionAccumulationAmount?.let { amount ->
                val deductionName = getNameUseCase.getDeductionName(deduction)

                // Calculate deduction amount
                val deductionAmount = if (calculateYtd) {
                    amount.toDateAmounts.sumOf { it.amount.toString().toDouble() }
                } else {
                    amount.currentAmount.toString().toDouble()
                }

                // Only return if amount is non-zero
                if (deductionAmount != 0.0) {
                    YTDChartCategoryItem(deductionName, deductionAmount.formatAsDollarValue())
                } else {
                    null // Filter out 0 amounts
                }
            }
        }
    }
}
