/*
 * Contract building styled chart text for a paycheck node, plus placeholder text for the empty
 * state, per year-to-date flag.
 */
package com.intuit.payroll.domain

import android.text.SpannableString
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsChartTextUseCases {
    /**
     * @suppress
     */
    fun getChartText(node: Node, calculateYtd: Boolean): SpannableString
    /**
     * @suppress
     */
    fun getEmptyStateChartText(calculateYtd: Boolean): SpannableString
}
