/*
 * Turns a filter choice into a start and end date, asks the repository for the paychecks in that
 * window, then sorts the raw records and formats each one into a display item. The data flows in
 * one pass: date window, repository fetch, sort on raw fields, then format. On success, the
 * records are ordered by pay date or net pay, either ascending or reversed. A Failure is rebuilt
 * with its errors, and null errors become an empty list. Windows are computed from the device's
 * current date, so the same filter gives different bounds on different days.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.data.repository.IPaycheckRepository
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn

class GetFilteredAndSortedPaycheckListUseCase(
    private val repository: IPaycheckRepository,
    private val formatDateUseCase: FormatDateUseCase,
    private val formatAmountUseCase: FormatAmountUseCase
) {
    suspend fun execute(
        filter: PaycheckFilterType,
        sort: PaycheckSortCategoryType,
        order: PaycheckSortOrderType,
        forceRefresh: Boolean = false
    ): PayActionResult<out List<PaycheckListItem>> {
        // The window is fixed before the fetch, and forceRefresh is passed through unchanged.
        val dateRange = calculateDateRange(filter)

        return when (val result = repository.getPaycheckList(
            startDate = dateRange.first,
            endDate = dateRange.second,
            forceRefresh = forceRefresh
        )) {
            is PayActionResult.Success -> {
                // Sorting runs on PaycheckData before formatting, so the order follows the raw
                // payDate and netPay values rather than the formatted strings. A null data list
                // yields an empty Success, not a Failure.
                val paychecks = result.data
                    ?.sortedWith(getSortComparator(sort, order))
                    ?.map { formatPaycheck(it) }
                    ?: emptyList()
                PayActionResult.Success(data = paychecks)
            }
            is PayActionResult.Failure -> PayActionResult.Failure(errors = result.errors ?: emptyList())
        }
    }

    private fun calculateDateRange(filter: PaycheckFilterType): Pair<LocalDate, LocalDate> {
        // Today comes from the system clock in the device's default time zone, so the window can
        // shift when the zone or the day changes.
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        
        // Preset windows end today and start a fixed span earlier. Month subtraction clamps to the
        // month's last valid day, so 31 May minus 3 months gives 28 or 29 February. CustomDate
        // bounds are used exactly as given, with no check here.
        return when (filter) {
            is PaycheckFilterType.Today -> today to today
            is PaycheckFilterType.Last3Months -> today.minus(3, DateTimeUnit.MONTH) to today
            is PaycheckFilterType.Last6Months -> today.minus(6, DateTimeUnit.MONTH) to today
            is PaycheckFilterType.Last12Months -> today.minus(12, DateTimeUnit.MONTH) to today
            is PaycheckFilterType.YearToDate -> LocalDate(today.year, 1, 1) to today
            is PaycheckFilterType.CustomDate -> filter.startDate to filter.endDate
        }
    }

    private fun getSortComparator(
        sortCategory: PaycheckSortCategoryType,
        sortOrder: PaycheckSortOrderType
    ): Comparator<PaycheckData> {
        // compareBy uses the natural ordering of the chosen field. sortedWith is stable, so
        // paychecks with equal keys keep the repository's order.
        val baseComparator = when (sortCategory) {
            PaycheckSortCategoryType.Date -> compareBy<PaycheckData> { it.payDate }
            PaycheckSortCategoryType.Amount -> compareBy<PaycheckData> { it.netPay }
        }

        return when (sortOrder) {
            PaycheckSortOrderType.Ascending -> baseComparator
            // reversed() flips only the key comparison, so equal keys still keep the repository's
            // order in Descending.
            PaycheckSortOrderType.Descending -> baseComparator.reversed()
        }
    }

    /**
     * The id is copied as is, while the date and the amount each go through their own formatting
     * use case.
     */
    private fun formatPaycheck(paycheck: PaycheckData): PaycheckListItem {
        return PaycheckListItem(
            id = paycheck.id,
            payDate = formatDateUseCase.execute(paycheck.payDate),
            netPay = formatAmountUseCase.execute(paycheck.netPay)
        )
    }
}
