/*
 * Turns a pay slip's compensation lines into two earnings lists, one for this paycheck and one for
 * the year to date, each with a gross pay total. Each compensation is read for its name, hours,
 * rate, current amount and the sum of its to-date amounts, and a line that is zero in a period is
 * left out of that period's list. Only current lines get a rate x hours text built from plural
 * resources. The totals come from the node's grossPay rather than from adding up the lines.
 */
package com.intuit.payroll.domain

import android.content.Context
import com.intuit.payroll.R
import com.intuit.payroll.ui.models.PaycheckDetailsEarning
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsData
import com.intuit.payroll.ui.models.PaycheckDetailsEarningsUiData
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded
import com.intuit.workforcecommons.extensions.safeLet
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsEarningsUseCase @Inject constructor() : IPaycheckDetailsEarningsUseCase {
    override fun getFormattedData(
        context: Context,
        node: GetPaySlipDetailsQuery.Node
    ): PaycheckDetailsEarningsUiData {
        val currentEarnings = mutableListOf<PaycheckDetailsEarning>()
        val ytdEarnings = mutableListOf<PaycheckDetailsEarning>()
        // Loop through the wages to get the rate, hours and amount values.
        node.compensations.map {
            val name = it.employeeCompensation.employerCompensation.name
            val hours = it.calculatedCompensationDetail.hours
            val rate = it.calculatedCompensationDetail.rate?.amount.toString().toDoubleOrNull()
            val amount = it.calculatedCompensationAccumulationAmount.currentAmount.toString()
                .toDoubleOrNull()
            var ytdAmount = 0.0
            it.calculatedCompensationAccumulationAmount.toDateAmounts.forEach {
                ytdAmount += it.amount.toString().toDouble()
            }

            // hours and rate are defaulted to 0.0 here, so name and amount are the only values
            // that can still be null.
            safeLet(name, hours ?: 0.0, rate ?: 0.0, amount, ytdAmount) { name, hours, rate, amount, ytdAmount ->
                // Don't add elements that don't have an amount or a ytdAmount value.
                // This also filters out 0 amounts
                if (amount == 0.0 && ytdAmount == 0.0) return@safeLet

                val rateString = rate.formatTo2DecimalsIfNeeded()
                val hoursString = hours.formatTo2DecimalsIfNeeded()
                // Don't create rate x hours equation string if hours or rates are 0.
                val equationString = if (rate == 0.0 || hours == 0.0) {
                    ""
                } else {
                    // Quantity 1 picks the singular form, used for the per-hour unit of the rate.
                    val rbString = context.resources.getQuantityString(
                        R.plurals.hours_abbreviation,
                        1
                    )

                    // The hour count is truncated to an Int to pick the plural form, so 0.5 hours
                    // uses the form for 0 and 1.5 hours uses the form for 1.
                    val deString = context.resources.getQuantityString(
                        R.plurals.hours_abbreviation,
                        hours.toInt()
                    )
                    "$$rateString/${rbString} x ${hoursString}${deString}"
                }
                if (amount != 0.0) {
                    currentEarnings.add(
                        PaycheckDetailsEarning(
                            name,
                            equationString,
                            amount.formatAsDollarValue()
                        )
                    )
                }
                if (ytdAmount != 0.0) {
                    // Don't add the equation string for ytd.
                    ytdEarnings.add(PaycheckDetailsEarning(
                        name,
                        "",
                        ytdAmount.formatAsDollarValue()
                    ))
                }
            }
        }

        val grossPay = node.grossPay.currentAmount.toString().toDoubleOrNull()
        val currentEarningsData = PaycheckDetailsEarningsData(
            currentEarnings, grossPay?.formatAsDollarValue() ?: "N/A"
        )

        val grossPayYtd = node.grossPay.yearToDateAmount.toString().toDoubleOrNull()
        val ytdEarningsData = PaycheckDetailsEarningsData(
            ytdEarnings, grossPayYtd?.formatAsDollarValue() ?: "N/A"
        )
        return PaycheckDetailsEarningsUiData(
            currentEarningsData,
            ytdEarningsData
        )
    }
}
