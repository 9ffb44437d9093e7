/*
 * Hands back the pay slip's memo unchanged, which may be null when the node has none.
 */
package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsMemoUseCase @Inject constructor() : IPaycheckDetailsMemoUseCase {

    override fun getMemo(node: GetPaySlipDetailsQuery.Node): String? {
        return node.memo
    }
}
