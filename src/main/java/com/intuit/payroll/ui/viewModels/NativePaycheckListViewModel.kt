/*
 * Supports a paycheck list screen by mapping filter and sort choices to string ids, drawable ids
 * and tint colors, holding network reachability as Compose state, and turning UI tracking events
 * into analytics calls. Screens pass a PaycheckListTrackingEvent to onTrackingEvent, which hands
 * it to a private helper by type. Each helper builds an optional string parameter map and calls
 * trackViewEvent or trackEngagedEvent from BasePayrollViewModel. The sort helpers compare the
 * passed column with the currently sorted one, so only the active column shows a direction.
 * Connectivity reads false until updateNetworkConnectivityState is first called.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.intuit.payroll.R
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckFilterType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortCategoryType
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PaycheckSortOrderType
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.extensions.toFormat
import com.intuit.workforcecommons.util.NetworkUtil
import javax.inject.Inject

class NativePaycheckListViewModel @Inject constructor(
    private val app: Application,
    analyticsHelper: PayrollNativeAnalyticsHelper,
) : BasePayrollViewModel(app = app, analyticsHelper = analyticsHelper) {
    override var widgetName: String = "native_paycheck_list"

    /**
     * The mutable state stays private, so the UI sees it only through the read-only State below,
     * and only updateNetworkConnectivityState can change it.
     */
    private val _hasNetworkConnection = mutableStateOf(false)
    val hasNetworkConnection: State<Boolean> = _hasNetworkConnection

    /**
     * This reads connectivity once per call and does not listen for changes, so callers must call
     * it again (for example before a retry) to refresh the value.
     */
    fun updateNetworkConnectivityState() {
        _hasNetworkConnection.value = NetworkUtil.isNetworkOnline()
    }

    /**
     * The when has no else branch, so a new PaycheckFilterType will not compile until it gets a
     * label here. Every CustomDate range shares one label. trackOnFilterTypeSelected also uses
     * this id.
     */
    fun getFilterTypeText(filterType: PaycheckFilterType): Int {
        return when (filterType) {
            PaycheckFilterType.Today -> R.string.filter_option_today
            PaycheckFilterType.Last3Months -> R.string.filter_option_lastThreeMon
            PaycheckFilterType.Last6Months -> R.string.filter_option_lastSixMon
            PaycheckFilterType.Last12Months -> R.string.filter_option_lastTwelveMon
            PaycheckFilterType.YearToDate -> R.string.filter_option_ytd
            is PaycheckFilterType.CustomDate -> R.string.filter_option_custom
        }
    }

    /**
     * Only the active column shows a direction. With category Amount and currentCategory Date, the
     * neutral icon is returned whatever the order. With both set to Date and order Descending, the
     * descending indicator is returned.
     */
    fun getSortIconResource(
        category: PaycheckSortCategoryType,
        order: PaycheckSortOrderType,
        currentCategory: PaycheckSortCategoryType
    ): Int {
        return if (currentCategory == category) {
            when (order) {
                PaycheckSortOrderType.Ascending -> R.drawable.ic_sort_table_indicator_asc
                PaycheckSortOrderType.Descending -> R.drawable.ic_sort_table_indicator_desc
            }
        } else {
            R.drawable.ic_sort_table_indicator
        }
    }

    /**
     * The active column is tinted uiPrimary and every other column textPrimary. Sort order plays
     * no part here.
     */
    fun getSortIconTint(
        category: PaycheckSortCategoryType,
        currentSortCategory: PaycheckSortCategoryType
    ): QbdsColor {
        return if (category == currentSortCategory) AppColors.uiPrimary else AppColors.textPrimary
    }

    /**
     * This follows the same rule as getSortIconResource but returns a string id. Its parameters
     * come in a different order (order last), so callers using positional arguments must take
     * care.
     */
    fun getSortContentLabel(
        category: PaycheckSortCategoryType,
        currentCategory: PaycheckSortCategoryType,
        order: PaycheckSortOrderType
    ): Int {
        return if (currentCategory == category) {
            when (order) {
                PaycheckSortOrderType.Ascending -> R.string.ascending_order
                PaycheckSortOrderType.Descending -> R.string.descending_order
            }
        } else {
            R.string.default_order
        }
    }

    /**
     * This is the single entry point for analytics. The sealed event type lets the compiler check
     * that each subtype is dispatched.
     */
    fun onTrackingEvent(event: PaycheckListTrackingEvent) {
        when (event) {
            is PaycheckListTrackingEvent.PaycheckListView -> trackPaycheckListView()
            is PaycheckListTrackingEvent.OnPaycheckClick -> trackOnPaycheckClick(event.paycheckId)
            is PaycheckListTrackingEvent.OnSortClick -> trackOnSortClick(
                paycheckSortOrderType = event.paycheckSortOrderType,
                paycheckSortCategoryType = event.paycheckSortCategoryType,
            )

            is PaycheckListTrackingEvent.OnFilterTypeSelected -> trackOnFilterTypeSelected(event.filterType)
            is PaycheckListTrackingEvent.OnFilterTypeApplied -> trackOnFilterApplied()
            is PaycheckListTrackingEvent.EmptyScreen -> trackEmptyScreen()
            is PaycheckListTrackingEvent.ErrorScreen -> trackErrorScreen()
            is PaycheckListTrackingEvent.OnErrorRetryClick -> trackOnErrorRetryClick()
            is PaycheckListTrackingEvent.NoInternetConnectionScreen -> trackNoInternetConnectionScreen()
            is PaycheckListTrackingEvent.OnNoInternetConnectionRefreshClick -> trackOnNoInternetConnectionRefreshClick()
        }
    }

    /**
     * The paycheck id goes out as the "paycheckId" parameter of a "paycheck_row" engaged event.
     */
    private fun trackOnPaycheckClick(paycheckId: String) {
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["paycheckId"] = paycheckId

        trackEngagedEvent(
            screenName = "native_paycheck_list",
            eventName = "paycheck_row",
            eventParams = paramsMap
        )
    }

    private fun trackPaycheckListView() {
        trackViewEvent(screenName = "native_paycheck_list")
    }

    /**
     * Any category other than Date is reported as sort_by_amount, and any order other than
     * Ascending as "descending". For example, Date with Descending sends event sort_by_date with
     * sortType=descending.
     */
    private fun trackOnSortClick(
        paycheckSortOrderType: PaycheckSortOrderType,
        paycheckSortCategoryType: PaycheckSortCategoryType
    ) {
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["sortType"] =
            if (paycheckSortOrderType == PaycheckSortOrderType.Ascending) "ascending" else "descending"

        val eventName =
            if (paycheckSortCategoryType == PaycheckSortCategoryType.Date) "sort_by_date" else "sort_by_amount"

        trackEngagedEvent(
            screenName = "native_paycheck_list",
            eventName = eventName,
            eventParams = paramsMap
        )
    }

    /**
     * The label is resolved through the app's resources, so the parameter holds the text the app
     * shows rather than an id. For example, YearToDate sends the string for filter_option_ytd.
     */
    private fun trackOnFilterTypeSelected(filterType: PaycheckFilterType) {
        val filterTypeTextId = getFilterTypeText(filterType)
        val filterTypeText = app.resources.getString(filterTypeTextId)
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["filter_type"] = filterTypeText
        // Only custom ranges carry dates, and they are formatted as "MMM dd, yyyy" so they read
        // the same as the labels shown on screen.
        if (filterType is PaycheckFilterType.CustomDate) {
            paramsMap["customStartDate"] = filterType.startDate.toFormat("MMM dd, yyyy")
            paramsMap["customEndDate"] = filterType.endDate.toFormat("MMM dd, yyyy")
        }
        trackEngagedEvent(
            screenName = "native_paycheck_list_filter_bottomsheet",
            eventName = "filter_type",
            eventParams = paramsMap
        )
    }

    /**
     * An apply click carries no parameters, so the filter chosen is known only from earlier
     * filter_type events.
     */
    private fun trackOnFilterApplied() {
        trackEngagedEvent(
            screenName = "native_paycheck_list_filter_bottomsheet",
            eventName = "apply_button_clicked",
        )
    }

    private fun trackEmptyScreen() {
        trackViewEvent(screenName = "paycheck_list_empty_screen")
    }

    private fun trackErrorScreen() {
        trackViewEvent(screenName = "paycheck_list_error_screen")
    }

    /**
     * The retry click is logged under the same screen name as the error view, which pairs the two
     * in analytics.
     */
    private fun trackOnErrorRetryClick() {
        trackEngagedEvent(
            screenName = "paycheck_list_error_screen",
            eventName = "retry_button"
        )
    }

    private fun trackNoInternetConnectionScreen() {
        trackViewEvent(screenName = "paycheck_list_no_internet")
    }

    /**
     * The refresh click shares the screen name used by trackNoInternetConnectionScreen.
     */
    private fun trackOnNoInternetConnectionRefreshClick() {
        trackEngagedEvent(
            screenName = "paycheck_list_no_internet",
            eventName = "refresh_button"
        )
    }

    /**
     * Events with no payload are objects. Events that need values are data classes whose fields
     * the helpers read.
     */
    sealed class PaycheckListTrackingEvent {
        object PaycheckListView : PaycheckListTrackingEvent()
        data class OnPaycheckClick(val paycheckId: String) : PaycheckListTrackingEvent()
        data class OnSortClick(
            val paycheckSortOrderType: PaycheckSortOrderType,
            val paycheckSortCategoryType: PaycheckSortCategoryType,
        ) : PaycheckListTrackingEvent()

        data class OnFilterTypeSelected(val filterType: PaycheckFilterType) :
            PaycheckListTrackingEvent()

        object OnFilterTypeApplied : PaycheckListTrackingEvent()
        object EmptyScreen : PaycheckListTrackingEvent()
        object ErrorScreen : PaycheckListTrackingEvent()
        object OnErrorRetryClick : PaycheckListTrackingEvent()
        object NoInternetConnectionScreen : PaycheckListTrackingEvent()
        object OnNoInternetConnectionRefreshClick : PaycheckListTrackingEvent()
    }
}
