/*
 * Returns the pay slip node's id unchanged; the node is non-null, so no fallback value is needed.
 */
package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Use Case 3: Gets paycheck ID
 */
class LatestPaycheckIdUseCase @Inject constructor() : IPaycheckIdUseCase {
    override fun getPaycheckId(node: GetPaySlipDetailsQuery.Node): String {
        return node.id
    }
}
