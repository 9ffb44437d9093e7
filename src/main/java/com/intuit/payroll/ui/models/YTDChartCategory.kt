/*
 * Lists the year-to-date chart categories, each with a name string resource, a color resource and
 * a priority number.
 */
package com.intuit.payroll.ui.models

import com.intuit.payroll.R

enum class YTDChartCategory(val categoryNameId: Int, val categoryColor: Int, val priority: Int) {
    NetPay(R.string.ytd_net_pay_category, R.color.green100, 1),
    Taxes(R.string.ytd_taxes_category, R.color.green300, 2),
    Deductions(R.string.ytd_deductions_category, R.color.green500, 3)
}
