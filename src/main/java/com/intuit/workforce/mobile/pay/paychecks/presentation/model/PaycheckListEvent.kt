package com.intuit.workforce.mobile.pay.paychecks.presentation.model

import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType

/**
 * Represents the events that can occur in the paycheck list screen.
 * This sealed class defines all possible user interactions and system events.
 */
sealed class PaycheckListEvent {
    /** Triggered when the user changes the date filter */
    data class UpdateFilter(val filter: PaycheckFilterType) : PaycheckListEvent()

    /** clear any error state */
    object ClearError : PaycheckListEvent()

    /** Triggered when the user selects a paycheck */
    data class SelectPaycheck(val id: String) : PaycheckListEvent()

    /**
     * Triggered when the user changes the sort order or category.
     * @param sortCategory The selected sort column
     * @param sortOrder The selected sort direction
     */
    data class UpdateSort(
        val sortCategory: PaycheckSortCategoryType,
        val sortOrder: PaycheckSortOrderType
    ) : PaycheckListEvent()

    /** Triggered when the user requests a data refresh */
    object RefreshData : PaycheckListEvent()
}
