/*
 * Turns a payslip node's pay date, pay period and first direct-deposit settlement date into
 * display strings for the paycheck info section. The pay date and period dates are parsed with
 * LocalDate.parse from the node's toString values, so each must be an ISO calendar date or parsing
 * throws. The settlement date is handled differently: a value that cannot be turned into a date is
 * logged and left null instead of throwing.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsPaycheckInfoData
import com.intuit.workforcecommons.extensions.toFormat
import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsPaycheckInfoUseCase @Inject constructor(
    private val logger: WLog
) : IPaycheckDetailsPaycheckInfoUseCase {
    override fun getFormattedData(node: GetPaySlipDetailsQuery.Node): PaycheckDetailsPaycheckInfoData {
        val payDate = node.payDate.toString()
        // An example is 2024-03-15, which becomes a weekday, short month and day, such as "Friday,
        // Mar 15".
        val payDateFormattedString = LocalDate.parse(payDate).toFormat("EEEE, MMM d")

        val payPeriodStartDate = LocalDate.parse(node.payPeriod.beginDate.toString())
        val payPeriodEndDate = LocalDate.parse(node.payPeriod.endDate.toString())
        // When both dates fall in the same month, the end date drops its month. Mar 1 to Mar 15
        // gives "Mar 1 - 15", and Mar 25 to Apr 7 gives "Mar 25 - Apr 7".
        val payPeriodFormattedString =
                if (payPeriodStartDate.month == payPeriodEndDate.month) {
                    "${payPeriodStartDate.toFormat("MMM d")} - " +
                            payPeriodEndDate.toFormat("d")
                } else {
                    "${payPeriodStartDate.toFormat("MMM d")} - " +
                            payPeriodEndDate.toFormat("MMM d")
                }

        // Stays null when no direct-deposit distribution exists or its settlement date cannot be
        // formatted.
        var directDepositDateFormattedString: String? = null

        // filter array of "netPayDistributions" to those with direct deposits
        val directDepositDistribution = node.netPayDistributions?.filter {
            it.asPayslipNetPayDistributionDirectDeposit != null
        } ?: emptyList()

        // take the first direct deposit
        val firstDirectDepositDistribution =
            if (directDepositDistribution.isEmpty()) {
                null
            } else {
                // The choice depends only on the order the API returned; nothing is sorted.
                directDepositDistribution.first()
            }

        // if the first direct deposit entry exists, format its settlement date
        if (firstDirectDepositDistribution != null &&
            firstDirectDepositDistribution.asPayslipNetPayDistributionDirectDeposit != null) {
            // The instant is taken to a calendar date in UTC, not the device's zone, so the shown
            // day does not depend on where the user is.
            directDepositDateFormattedString =
                firstDirectDepositDistribution.asPayslipNetPayDistributionDirectDeposit.settlementDate
                    ?.toString()
                    .orEmpty()
                    .toKtInstant()
                    ?.toLocalDateTime(TimeZone.UTC)
                    ?.date
                    ?.toFormat("EEEE, MMM d")
                    ?: run {
                        // Any null in the chain above ends here. The raw value is logged, and the
                        // date stays null while the rest of the data is still returned.
                        logger.error("Payroll API sent malformed date for direct deposit settlement date. " +
                            "Raw date string received: ${firstDirectDepositDistribution.asPayslipNetPayDistributionDirectDeposit.settlementDate}")
                        null
                    }
        }

        return PaycheckDetailsPaycheckInfoData(
            payDate = payDateFormattedString,
            payPeriod = payPeriodFormattedString,
            directDepositDate = directDepositDateFormattedString
        )
    }
}
