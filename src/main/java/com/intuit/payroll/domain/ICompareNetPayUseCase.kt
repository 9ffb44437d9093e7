/*
 * Contract comparing the latest paycheck's net pay with a second amount; the result may be null.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.LatestPaycheckComparisonData

interface ICompareNetPayUseCase {
    /**
     * @suppress
     */
    fun compareNetPay(latestPaycheckNetPay: Double, secondaryNetPay: Double): LatestPaycheckComparisonData?
}
