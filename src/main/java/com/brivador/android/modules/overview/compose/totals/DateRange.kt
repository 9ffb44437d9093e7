/*
 * Pairs a start date and an end date as one period.
 */
package com.brivador.android.modules.overview.compose.totals

import kotlinx.datetime.LocalDate

data class DateRange(
    val start: LocalDate,
    val end: LocalDate
)
