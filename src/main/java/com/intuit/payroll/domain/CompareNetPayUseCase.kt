/*
 * Compares two net pay amounts and builds a localized insight about the latest paycheck's change.
 * The difference passed to the string and kept in rawDiff is always positive; the direction lives
 * only in directionImageScale, 1f for a rise and -1f for a drop.
 */
package com.intuit.payroll.domain

import android.content.Context

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.LatestPaycheckComparisonData
import com.intuit.workforcecommons.extensions.formatTo2DecimalsIfNeeded

import javax.inject.Inject

class CompareNetPayUseCase @Inject constructor(
    private val context: Context
) : ICompareNetPayUseCase {

    override fun compareNetPay(
        latestPaycheckNetPay: Double,
        secondaryNetPay: Double
    ): LatestPaycheckComparisonData? {
        // Example: 1200.0 against 1000.0 gives difference 200.0, the increase string and scale 1f.
        return if (latestPaycheckNetPay > secondaryNetPay) {
            val difference = latestPaycheckNetPay - secondaryNetPay
            LatestPaycheckComparisonData(
                difference = context.getString(
                    R.string.latest_paycheck_insight_increase_text,
                    difference.formatTo2DecimalsIfNeeded()
                ),
                rawDiff = difference,
                directionImageScale = 1f
            )
        } else if (latestPaycheckNetPay < secondaryNetPay) {
            val difference = secondaryNetPay - latestPaycheckNetPay
            LatestPaycheckComparisonData(
                difference = context.getString(
                    R.string.latest_paycheck_insight_decrease_text,
                    difference.formatTo2DecimalsIfNeeded()
                ),
                rawDiff = difference,
                directionImageScale = -1f
            )
        } else {
            // Equal amounts yield null, as does any NaN input, since both comparisons are false
            // for NaN.
            null
        }
    }
}
