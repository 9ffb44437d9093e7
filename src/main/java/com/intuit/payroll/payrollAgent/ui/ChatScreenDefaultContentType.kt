/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.intuit.payroll.payrollAgent.ui

private object ChatScreenDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
