/*
 * Bundles two YTDChartUiData values: the paycheck chart data and the YTD chart data.
 */
package com.intuit.payroll.ui.models

data class PaycheckDetailsChartUiData(val paycheckChartData: YTDChartUiData, val ytdChartData: YTDChartUiData)
