/*
 * Lists the employer's contributions to each deduction for this paycheck and for the year to date,
 * with a running total for each period. Each deduction's name comes from the injected name use
 * case, and its amounts come from employerContributionAccumulationAmount. Missing, unparsable or
 * zero amounts are skipped and are not counted in the total.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsEmpConData
import com.intuit.payroll.ui.models.PaycheckDetailsEmpContribution
import com.intuit.payroll.ui.models.PaycheckDetailsEmpContributionUiData
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsEmpContributionUseCase @Inject constructor(
    private val getNameUseCase: IPaycheckGetDeductionNameUseCase
) : IPaycheckDetailsEmpContributionUseCase {
    override fun getFormattedData(node: GetPaySlipDetailsQuery.Node): PaycheckDetailsEmpContributionUiData {
        var calculateYtdTotal = 0.0
        var currentPayCheckTotal = 0.0
        val currentPayCheckList = mutableListOf<PaycheckDetailsEmpContribution>()
        val ytdList = mutableListOf<PaycheckDetailsEmpContribution>()

        node.deductions.map {
            val name = getNameUseCase.getDeductionName(it)
            val empConCurrentAmountStr =
                it.employerContributionAccumulationAmount?.currentAmount.toString()
            val empConCurrentAmount = empConCurrentAmountStr.toDoubleOrNull()
            val empConYtdAmountStr =
                it.employerContributionAccumulationAmount?.toDateAmounts?.firstOrNull()?.amount.toString()
            val empConYtdAmount = empConYtdAmountStr.toDoubleOrNull()
            if (empConCurrentAmount != null && empConCurrentAmount != 0.0) {
                currentPayCheckTotal += empConCurrentAmount
                val empContribution =
                    PaycheckDetailsEmpContribution(name, empConCurrentAmount.formatAsDollarValue())
                currentPayCheckList.add(empContribution)
            }
            if (empConYtdAmount != null && empConYtdAmount != 0.0) {
                calculateYtdTotal += empConYtdAmount
                val empContribution =
                    PaycheckDetailsEmpContribution(name, empConYtdAmount.formatAsDollarValue())
                ytdList.add(empContribution)
            }
        }

        // With no contributions the list is empty and the total is 0.0 passed through
        // formatAsDollarValue.
        val currentData = PaycheckDetailsEmpConData(
            currentPayCheckList,
            currentPayCheckTotal.formatAsDollarValue()
        )
        val ytdData = PaycheckDetailsEmpConData(
            ytdList,
            calculateYtdTotal.formatAsDollarValue()
        )

        return PaycheckDetailsEmpContributionUiData(currentData, ytdData)
    }
}
