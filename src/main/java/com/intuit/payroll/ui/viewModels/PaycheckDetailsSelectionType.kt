/*
 * Labels for viewing one paycheck's figures or year-to-date totals.
 */
package com.intuit.payroll.ui.viewModels

enum class PaycheckDetailsSelectionType(val value: String) {
    PAYCHECK("This paycheck"),
    YTD("Year-to-date")
}
