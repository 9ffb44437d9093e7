/*
 * Holds the status and the pay period start and end dates, all nullable and mapped by Gson.
 */
package com.intuit.payroll.payrollAgent.data

import com.google.gson.annotations.SerializedName

data class Metadata(
    val status: String? = null,
    @SerializedName("pay_period_start_date") val payPeriodStartDate: String? = null,
    @SerializedName("pay_period_end_date") val payPeriodEndDate: String? = null,
)
