/*
 * Models an item's load state: Loading, failed Error, or Success with data.
 */
package com.intuit.coreui.dashboard

/**
 * Use the Foundational Assets version instead.
 */
@Deprecated("Use the Foundational Assets version instead.")
sealed class DashboardItemState<out T : DashboardItemData> {
    /**
     * Typed Nothing, so via out variance it fits any item's state.
     */
    object Loading : DashboardItemState<Nothing>()
    data class Error(val exception: Exception) : DashboardItemState<Nothing>()
    data class Success<T: DashboardItemData>(val data: T) : DashboardItemState<T>()
}
