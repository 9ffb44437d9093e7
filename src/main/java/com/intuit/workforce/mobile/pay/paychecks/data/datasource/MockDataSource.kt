/*
 * Serves a fixed in-memory set of ten sample paychecks, filtered by an inclusive date range.
 * Internal callers can append more through insertPaycheck, and later queries include them.
 */
package com.intuit.workforce.mobile.pay.paychecks.data.datasource

import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import kotlinx.datetime.LocalDate

// A mock data source for returning sample paychecks.
class MockDataSource : IPaycheckDataSource {

    /**
     * The list is unsorted and has repeated pay dates, so results keep insertion order rather than
     * date order; e.g. the range 2025-02-01 to 2025-02-15 returns mock1 through mock4 in that
     * order.
     */
    private val mockPaychecks = mutableListOf(
        PaycheckData(id = "mock1", payDate = LocalDate(2025, 2, 15), netPay = 1500.50),
        PaycheckData(id = "mock2", payDate = LocalDate(2025, 2, 1), netPay = 1450.75),
        PaycheckData(id = "mock3", payDate = LocalDate(2025, 2, 15), netPay = 1475.25),
        PaycheckData(id = "mock4", payDate = LocalDate(2025, 2, 1), netPay = 1525.00),
        PaycheckData(id = "mock5", payDate = LocalDate(2025, 1, 15), netPay = 1490.80),

        PaycheckData(id = "mock6", payDate = LocalDate(2024, 11, 15), netPay = 1700.50),
        PaycheckData(id = "mock7", payDate = LocalDate(2024, 11, 1), netPay = 1650.75),
        PaycheckData(id = "mock8", payDate = LocalDate(2024, 10, 15), netPay = 1479.25),
        PaycheckData(id = "mock9", payDate = LocalDate(2024, 10, 1), netPay = 1925.00),
        PaycheckData(id = "mock10", payDate = LocalDate(2024, 9, 15), netPay = 1090.80)
    )
    override suspend fun getPaycheckListForDateRange(
        lesserDate: LocalDate,
        greaterDate: LocalDate
    ): PayActionResult<List<PaycheckData>> {
        return PayActionResult.Success(
            mockPaychecks.filter {
                // Both bounds are inclusive; if lesserDate is after greaterDate, no date passes
                // and the result is an empty Success.
                it.payDate >= lesserDate && it.payDate <= greaterDate
            }
        )
    }

    /**
     * Ids are not checked, so inserting the same paycheck twice leaves duplicates.
     */
    internal fun insertPaycheck(paycheck: PaycheckData) {
        mockPaychecks.add(paycheck)
    }
}
