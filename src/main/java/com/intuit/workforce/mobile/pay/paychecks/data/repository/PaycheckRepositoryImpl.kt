package com.intuit.workforce.mobile.pay.paychecks.data.repository

import com.intuit.workforce.mobile.pay.kmm.core.logging.WLog
import com.intuit.workforce.mobile.pay.paychecks.data.datasource.IPaycheckDataSource
import com.intuit.workforce.mobile.pay.paychecks.data.datasource.LocalDataSource
import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import java.time.Month
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn

/**
 * Concrete implementation of the [IPaycheckRepository] interface.
 *
 * This class orchestrates data flow between a remote data source (for fetching fresh data),
 * a local data source (acting as a cache), and a mock data source (for development/testing).
 * it also manages user-facing state like the current filter and sort order.
 *
 * @param remoteDataSource The source for fetching data from the network.
 * @param localDataSource The source for caching paychecks locally.
 * @param mockDataSource The source for providing mock data for development or testing.
 * @param shouldUseMockData A flag to easily switch *all* data operations to use the mock source.
 */
internal class PaycheckRepositoryImpl(
    private val remoteDataSource: IPaycheckDataSource,
    private val localDataSource: IPaycheckDataSource,
    private val mockDataSource: IPaycheckDataSource,
    private var shouldUseMockData: Boolean = false
) : IPaycheckRepository {
    /**
     * Captured once at construction in the device's time zone. The default custom range never
     * moves past this date while the instance lives.
     */
    private val today: LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())
    /**
     * This must stay declared above defaultCustomDate. createDefaultCustomDate reads it during
     * initialization, and a property declared later would still hold 0 at that point.
     */
    private val LOOKBACK_PERIOD_MONTHS = 12
    private val defaultCustomDate: PaycheckFilterType =
        createDefaultCustomDate(today)

    // State for user-facing preferences.
    private var currentFilter = defaultCustomDate
    private var currentSortCategory = PaycheckSortCategoryType.Date
    private var currentSortOrder = PaycheckSortOrderType.Descending

    /**
     * Retrieves a list of paychecks, employing a cache-first strategy.
     *
     * The flow is as follows:
     * 1. If using mock data, return from mock source and exit.
     * 2. If `forceRefresh` is false, attempt to serve the request from the local cache.
     * 3. If `forceRefresh` is true, or if the cache attempt fails, fetch from the remote source.
     *
     * @param startDate The beginning of the date range for which to fetch paychecks.
     * @param endDate The end of the date range for which to fetch paychecks.
     * @param forceRefresh If true, bypasses the cache and fetches from the network.
     * @return A [PayActionResult] containing a list of [PaycheckData] on success, or a failure.
     */
    override suspend fun getPaycheckList(
        startDate: LocalDate,
        endDate: LocalDate,
        forceRefresh: Boolean
    ): PayActionResult<List<PaycheckData>> {

        // Mock mode skips both the cache and the remote source, and mock results are never written
        // to the cache.
        if (shouldUseMockData) {
            return mockDataSource.getPaycheckListForDateRange(startDate, endDate).also {
                WLog.info("Returning ${it.data?.size ?: "0"} mock paychecks.")
            }
        }

        // --- Caching Strategy ---
        if (!forceRefresh) {
            // 1. Attempt to get from the local cache first.
            val localResult = localDataSource.getPaycheckListForDateRange(startDate, endDate)
            // Any Success is returned as is, even one with null or empty data. Only a Failure
            // falls through to the network.
            return when (localResult) {
                is PayActionResult.Success -> localResult.also {
                    WLog.info("Returning ${it.data?.size ?: "0"} cached paychecks.")
                }

                is PayActionResult.Failure -> {
                    // 2. Cache miss or error, so fetch from the remote network source.
                    WLog.info("Cache miss when fetching for date range $startDate to $endDate.")
                    // A remote failure here is returned directly, with no second attempt at the
                    // cache.
                    fetchFromRemoteAndCache(startDate, endDate)
                }
            }
        } else {
            // 2. Force refresh, bypassing the cache check and going directly to the network.
            return fetchFromRemoteAndCache(startDate, endDate)
        }
    }

    /**
     * Fetches data from the remote source and updates the local cache if successful.
     */
    private suspend fun fetchFromRemoteAndCache(
        startDate: LocalDate,
        endDate: LocalDate
    ): PayActionResult<List<PaycheckData>> {
        val remoteResult = remoteDataSource.getPaycheckListForDateRange(startDate, endDate)
        when (remoteResult) {
            is PayActionResult.Success -> {
                // A Success with null data is still returned, but it leaves the cache untouched.
                remoteResult.data?.let { paychecks ->
                    WLog.info("fetched from remote ${paychecks.size} paychecks for date range $startDate to $endDate.")
                    // On successful fetch, update the cache.
                    if (localDataSource is LocalDataSource) {
                        // Only a LocalDataSource receives writes. Any other local source is read
                        // from but never updated.
                        localDataSource.updateCache(paychecks)
                        WLog.info("updating cache with ${paychecks.size} paychecks for date range $startDate to $endDate.")
                    }
                }
            }

            is PayActionResult.Failure -> {
                WLog.info("failure when fetching for date range $startDate to $endDate.")
            }
        }

        // The remote result is passed back unchanged, whether it succeeded or failed.
        return remoteResult
    }

    override suspend fun getFilterOptions(): PayActionResult<List<PaycheckFilterType>> {
        // The last option is the same object used as the initial filter, so the starting selection
        // matches an entry in this list.
        val options =
            listOf(
                PaycheckFilterType.Today,
                PaycheckFilterType.Last3Months,
                PaycheckFilterType.Last6Months,
                PaycheckFilterType.Last12Months,
                PaycheckFilterType.YearToDate,
                defaultCustomDate
            )
        return PayActionResult.Success(options)
    }

    override fun clearCaches() {
        (localDataSource as? LocalDataSource)?.clearCache()
    }

    /**
     * For 2024-01-15, the next month gives 2024-02-15 and the month after starts on 2024-03-01, so
     * the result is 2024-02-29. Because ordinal is zero-based, ordinal + 2 is the month after the
     * next one. When the next month is December, the target rolls over to January 1 of the
     * following year, giving December 31.
     */
    internal fun getLastDayOfNextMonth(date: LocalDate): LocalDate {
        // 1. Advance the given date by one month.
        //    The result of `date.plus()` is a new LocalDate object.
        val nextMonthDate = date.plus(1, DateTimeUnit.MONTH)

        // 2. Construct a new LocalDate for the first day of the month after that calculated month.
        val firstDayOfTargetMonth = LocalDate(
            year = if (nextMonthDate.month == Month.DECEMBER) nextMonthDate.year + 1 else nextMonthDate.year,
            // Convert the Java 'Month' enum back to an integer (1-12) for the constructor.
            monthNumber = if (nextMonthDate.month == Month.DECEMBER) 1 else nextMonthDate.month.ordinal + 2,
            dayOfMonth = 1
        )

        // 3. To find the last day of the month, subtract one day from the first day of the NEXT month.
        //    This also returns a new LocalDate object.
        return firstDayOfTargetMonth.minus(1, DateTimeUnit.DAY)
    }

    /**
     * Extension function that delegates to [getLastDayOfNextMonth].
     */
    internal fun LocalDate.lastDayOfNextMonth(): LocalDate {
        return getLastDayOfNextMonth(this)
    }

    /**
     * For 2024-05-10 the range runs from 2023-05-10 to 2024-06-30, covering twelve months back
     * through the end of next month.
     */
    internal fun createDefaultCustomDate(aDate: LocalDate): PaycheckFilterType {
        return PaycheckFilterType.CustomDate(
            startDate = aDate.minus(LOOKBACK_PERIOD_MONTHS, DateTimeUnit.MONTH),
            endDate = aDate.lastDayOfNextMonth()
        )
    }

    // --- User Preference State Management ---

    override fun getCurrentFilter(): PaycheckFilterType = currentFilter

    override fun getCurrentSortCategory(): PaycheckSortCategoryType = currentSortCategory

    override fun getCurrentSortOrder(): PaycheckSortOrderType = currentSortOrder

    /**
     * Filter and sort live in memory only and go back to their defaults in a new instance.
     */
    override fun updateFilter(filter: PaycheckFilterType) {
        currentFilter = filter
    }

    /**
     * Category and order are always replaced together.
     */
    override fun updateSort(
        sortCategory: PaycheckSortCategoryType,
        sortOrder: PaycheckSortOrderType
    ) {
        currentSortCategory = sortCategory
        currentSortOrder = sortOrder
    }
}
