/*
 * Totals an employee's taxes for one paycheck or for the year to date, and turns them into a share
 * of gross pay and a per-tax breakdown for the chart. Every method takes the same calculateYtd
 * switch: false reads each tax's currentAmount, and true adds up all of that tax's toDateAmounts
 * entries. The gross pay for the percentage comes from the injected gross pay use case, called
 * with the same switch.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.YTDChartCategoryItem
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsChartTaxesUseCases @Inject constructor(
    private val grossPayUseCase: IPaycheckDetailsChartGrossPayUseCases
): IPaycheckDetailsChartSumTotalsUseCases {
    /**
     * Adds one value per employee tax, and with no taxes the result is 0.0. For example, YTD
     * entries of 100.0 and 50.0 on one tax and 25.0 on another give 175.0.
     */
    override fun calculateSumTotals(node: GetPaySlipDetailsQuery.Node, calculateYtd: Boolean): Double {
        var totalTaxAmount = 0.0
        node.employeeTaxes.forEach {
            val taxAmount = if (calculateYtd) {
                var amount = 0.0
                it.accumulationAmount.toDateAmounts.forEach {
                    amount += it.amount.toString().toDouble()
                }
                amount
            } else {
                it.accumulationAmount.currentAmount.toString().toDouble()
            }
            totalTaxAmount += taxAmount
        }
        return totalTaxAmount
    }

    /**
     * This is Float division, so a gross pay of 0 yields NaN or Infinity instead of throwing.
     * Taxes of 150 over a gross of 1000 give 0.15.
     */
    override fun getAsPercentOfGross(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): Float =
        calculateSumTotals(node, calculateYtd).toFloat() / grossPayUseCase.getGrossPay(node, calculateYtd).toFloat()

    override fun getBreakdownItems(
        node: GetPaySlipDetailsQuery.Node,
        calculateYtd: Boolean
    ): List<YTDChartCategoryItem> {
        val ytdBreakdownItems = mutableListOf<YTDChartCategoryItem>()

        node.employeeTaxes.forEach {
            val description = it.statutoryType
            if (calculateYtd) {
                var amount = 0.0
                it.accumulationAmount.toDateAmounts.forEach {
                    amount += it.amount.toString().toDouble()
                }
                // Taxes whose value is exactly zero get no row, so the list can be shorter than
                // employeeTaxes or even empty.
                if (amount != 0.0) {
                    ytdBreakdownItems.add(
                        YTDChartCategoryItem(description, amount.formatAsDollarValue())
                    )
                }
            } else {
                val amount = it.accumulationAmount.currentAmount.toString().toDouble()
                if (amount != 0.0) {
                    ytdBreakdownItems.add(
                        YTDChartCategoryItem(description, amount.formatAsDollarValue())
                    )
                }
            }
        }
        return ytdBreakdownItems
    }
}
