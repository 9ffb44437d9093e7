/*
 * An item's state is Loading, Success with data, or Error; the covariant T lets the Nothing-typed
 * Loading and Error serve any item type.
 */
package com.intuit.qbdsandroid.dashboard

@Deprecated("Use the Foundational Assets version instead.")
sealed class DashboardItemState<out T : DashboardItemData> {
    data class Success<T : DashboardItemData>(val data: T) : DashboardItemState<T>()
    data class Error(val exception: Exception) : DashboardItemState<Nothing>()
    object Loading : DashboardItemState<Nothing>()
}
