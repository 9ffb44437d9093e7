/*
 * Checks a filter before handing it to the repository. Preset filters always pass. A custom range
 * must start no earlier than three years before today and span at most 38 whole months. Only a
 * valid filter reaches updateFilter. An invalid one returns a Failure holding FilterOutOfRange,
 * and the repository is left untouched.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.usecase

import com.intuit.workforce.mobile.pay.paychecks.data.model.PayrollError
import com.intuit.workforce.mobile.pay.paychecks.data.repository.IPaycheckRepository
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.monthsUntil
import kotlinx.datetime.todayIn

class UpdateFilterCriteriaUseCase(
    private val repository: IPaycheckRepository
) {
    companion object {
        private const val MAX_YEARS_BACK = 3
        private const val MAX_MONTHS_RANGE = 38
    }

    fun execute(filter: PaycheckFilterType): PayActionResult<Unit> {
        // Validation must come first, so a rejected filter never replaces the stored one.
        return if (validateFilter(filter)) {
            repository.updateFilter(filter)
            PayActionResult.Success(Unit)
        } else {
            PayActionResult.Failure(PayrollError.FilterOutOfRange.asAList())
        }
    }

    private fun validateFilter(filter: PaycheckFilterType): Boolean {
        return when (filter) {
            is PaycheckFilterType.CustomDate -> {
                validateCustomDateRange(filter.startDate, filter.endDate)
            }
            else -> true
        }
    }

    private fun validateCustomDateRange(startDate: LocalDate, endDate: LocalDate): Boolean {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // The minDate bound is inclusive, so a start exactly three years back is accepted.
        val minDate = today.minus(MAX_YEARS_BACK, DateTimeUnit.YEAR)
        // monthsUntil counts whole months only. A start on the 10th and an end on the 9th, 39
        // months later, count as 38 and pass. An end on the 10th counts as 39 and fails.
        return startDate >= minDate &&
               startDate.monthsUntil(endDate) <= MAX_MONTHS_RANGE
    }
}
