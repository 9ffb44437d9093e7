/*
 * Contract producing a paycheck node's title and a separate accessibility title, both resolved
 * with an Android Context.
 */
package com.intuit.payroll.domain

import android.content.Context
import payroll.queries.GetPaySlipDetailsQuery.Node

interface IPaycheckDetailsTitleUseCase {
    /**
     * @suppress
     */
    fun getTitle(node: Node, context: Context): String
    /**
     * @suppress
     */
    fun getTitleForAccessibility(node: Node, context: Context): String
}
