package com.intuit.workforce.mobile.pay.paychecks.data.repository

import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import kotlinx.datetime.LocalDate

/**
 * The filter and sort are state kept by the repository. The update calls change what the matching
 * getters return.
 */
interface IPaycheckRepository {
    /**
     *
     * Fetches the Paychecks between the specified dates.
     *
     * @param startDate the first paycheck's [LocalDate]
     * @param endDate the last paycheck's [LocalDate]
     * @param forceRefresh If cache is to be reset
     *
     * @return [PayActionResult] with a list of [PaycheckData].
     *
     */
    suspend fun getPaycheckList(
        startDate: LocalDate,
        endDate: LocalDate,
        forceRefresh: Boolean = false,
    ): PayActionResult<List<PaycheckData>>

    /**
     *
     * @return [PayActionResult] with a list of [PaycheckFilterType]
     *
     */
    suspend fun getFilterOptions(): PayActionResult<List<PaycheckFilterType>>

    /**
     *
     * @return [PaycheckFilterType] current filter
     *
     */
    fun getCurrentFilter(): PaycheckFilterType

    /**
     *
     * @param filter filter type, [PaycheckFilterType]
     *
     */
    fun updateFilter(
        filter: PaycheckFilterType,
    )

    /**
     *
     * @return [PaycheckSortCategoryType] current sort category
     *
     */
    fun getCurrentSortCategory(): PaycheckSortCategoryType

    /**
     *
     * @return [PaycheckSortOrderType] current sort order
     *
     */
    fun getCurrentSortOrder(): PaycheckSortOrderType

    /**
     * Category and order are always set together. getCurrentSortCategory and getCurrentSortOrder
     * then report this pair.
     */
    fun updateSort(
        sortCategory: PaycheckSortCategoryType,
        sortOrder: PaycheckSortOrderType,
    )

    /**
     * Clears cached data without fetching. Unlike forceRefresh on getPaycheckList, this starts no
     * request.
     */
    fun clearCaches()
}
