/*
 * Gathers the title, chart, earnings, contribution, memo, info and download data into one value;
 * only memo is nullable.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsUiData(
    val title: String,
    val titleAccessibility: String,
    val chartData: PaycheckDetailsChartUiData,
    val earningsData: PaycheckDetailsEarningsUiData,
    val empContributionData: PaycheckDetailsEmpContributionUiData,
    val memo: String?,
    val paycheckInfoData: PaycheckDetailsPaycheckInfoData,
    val downloadData: String
)
