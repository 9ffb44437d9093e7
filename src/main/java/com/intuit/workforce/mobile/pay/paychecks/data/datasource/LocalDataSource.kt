package com.intuit.workforce.mobile.pay.paychecks.data.datasource

import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.data.model.PayrollError
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import kotlinx.datetime.LocalDate

/**
 * This is a simple in-memory cache of paychecks. Requests are answered from the cached list,
 * filtered to the requested date range, and fail with a cache miss while nothing is cached.
 */
class LocalDataSource : IPaycheckDataSource {
    /**
     * Volatile so a cache swap on one thread is seen by readers on others.
     */
    @Volatile
    private var cachedPaychecks: List<PaycheckData>? = null

    override suspend fun getPaycheckListForDateRange(
        lesserDate: LocalDate,
        greaterDate: LocalDate
    ): PayActionResult<List<PaycheckData>> {
        val buildLocalDataError =
            PayActionResult.Failure<List<PaycheckData>>(PayrollError.CacheMiss.asAList())

        // A null cache answers with CacheMiss; an empty cached list succeeds with no paychecks.
        return cachedPaychecks?.let { paycheckList ->
            if (isCacheValid()) {
                // Both bounds are inclusive, and a reversed range yields an empty list.
                PayActionResult.Success(paycheckList.filter {
                    it.payDate >= lesserDate && it.payDate <= greaterDate
                })
            } else {
                buildLocalDataError
            }
        } ?: buildLocalDataError
    }

    private fun isCacheValid(): Boolean {
        return cachedPaychecks != null
    }

    fun clearCache() {
        cachedPaychecks = null
    }

    /**
     * Replaces the whole list; the next request filters the new list.
     */
    fun updateCache(paychecks: List<PaycheckData>) {
        this.cachedPaychecks = paychecks
    }
}
