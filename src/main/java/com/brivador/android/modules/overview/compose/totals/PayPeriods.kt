/*
 * Wraps a list of PayPeriod values into one object.
 */
package com.brivador.android.modules.overview.compose.totals

data class PayPeriods(
    val payPeriods: List<PayPeriod>
)
