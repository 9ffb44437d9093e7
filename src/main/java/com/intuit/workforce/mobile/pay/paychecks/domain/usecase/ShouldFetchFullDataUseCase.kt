/*
 * Decides whether switching from one filter to another needs data outside what the old filter
 * covered. Both filters are turned into date ranges anchored on today, using the same mapping as
 * the list use case. The answer is true when the new range reaches past the old range on either
 * side.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import com.intuit.workforce.mobile.pay.paychecks.data.repository.IPaycheckRepository
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn

class ShouldFetchFullDataUseCase(
    private val repository: IPaycheckRepository
) {
    fun execute(oldFilter: PaycheckFilterType, newFilter: PaycheckFilterType): Boolean {
        val oldDateRange = getDateRange(oldFilter)
        val newDateRange = getDateRange(newFilter)

        // For example, moving from Last6Months to Last3Months gives a later start and the same
        // end, so the result is false. Going the other way gives true, and so does moving from
        // Today to any longer preset.
        return isNewRangeOutsideCurrentRange(oldDateRange, newDateRange)
    }

    private fun getDateRange(filter: PaycheckFilterType): DateRange {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        
        return when (filter) {
            is PaycheckFilterType.Today -> DateRange(today, today)
            is PaycheckFilterType.Last3Months -> DateRange(today.minus(3, DateTimeUnit.MONTH), today)
            is PaycheckFilterType.Last6Months -> DateRange(today.minus(6, DateTimeUnit.MONTH), today)
            is PaycheckFilterType.Last12Months -> DateRange(today.minus(12, DateTimeUnit.MONTH), today)
            is PaycheckFilterType.YearToDate -> DateRange(LocalDate(today.year, 1, 1), today)
            is PaycheckFilterType.CustomDate -> DateRange(filter.startDate, filter.endDate)
        }
    }

    private fun isNewRangeOutsideCurrentRange(
        currentRange: DateRange,
        newRange: DateRange
    ): Boolean {
        // The comparisons are strict, so matching bounds count as inside. A custom range ending
        // after today, compared against a preset, returns true.
        return newRange.start < currentRange.start || newRange.end > currentRange.end
    }

    private data class DateRange(
        val start: LocalDate,
        val end: LocalDate
    )
}
