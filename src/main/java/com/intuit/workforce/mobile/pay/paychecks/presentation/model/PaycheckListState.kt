package com.intuit.workforce.mobile.pay.paychecks.presentation.model

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckListItem
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType

/**
 * Represents the UI state for the paycheck list screen.
 * This immutable state class contains all the data and UI state needed by the screen.
 *
 * @property paychecks Currently displayed list of paychecks
 * @property currentDateFilter Current filter for date range
 * @property isLoading Whether data is being fetched
 * @property error Latest error during ViewModel lifecycle, if any
 */
data class PaycheckListState(
    val paychecks: List<PaycheckListItem> = emptyList(),
    val currentDateFilter: PaycheckFilterType,
    val currentSortCategory: PaycheckSortCategoryType,
    val currentSortOrder: PaycheckSortOrderType,
    val isLoading: Boolean = false,
    val zeroState: Boolean = false,
    val error: PayActionResult.Failure<List<PaycheckListItem>>? = null,
    val filterOptions: List<PaycheckFilterType> = emptyList()
)
