/*
 * Bundles day and week totals with pay periods, which may be absent.
 */
package com.brivador.android.modules.overview.compose.totals

data class Totals(
    val dayTotal: DayTotal,
    val weekTotal: WeekTotal,
    val payPeriods: PayPeriods?
)
