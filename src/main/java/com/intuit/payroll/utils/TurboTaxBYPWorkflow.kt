/*
 * Workflow singleton named "beatYourPriceHydration", inheriting the pay capability and flow tags.
 */
package com.intuit.payroll.utils

object TurboTaxBYPWorkflow : PayrollWorkflow() {
    override val name = "beatYourPriceHydration"
}
