package com.intuit.workforce.mobile.pay.paychecks.data.datasource

import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import kotlinx.datetime.LocalDate

/**
 * Implementations report failures through PayActionResult.Failure; the local and mock ones include
 * both bounds.
 */
interface IPaycheckDataSource {

    // Returns list of paychecks between two supplied dates, where the lesserDate is expected to be <= greaterDate
    suspend fun getPaycheckListForDateRange(
        lesserDate: LocalDate,
        greaterDate: LocalDate
    ): PayActionResult<List<PaycheckData>>
}
