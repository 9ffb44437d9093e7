/*
 * Pairs a date range with the duration worked in it.
 */
package com.brivador.android.modules.overview.compose.totals

import kotlin.time.Duration

data class PayPeriod(
    val range: DateRange,
    val workedDuration: Duration
)
