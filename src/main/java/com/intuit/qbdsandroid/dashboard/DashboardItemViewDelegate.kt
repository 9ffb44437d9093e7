/*
 * Creates an item's view and refreshes it in onStateChanged; cardState starts as Loading, and the
 * nullable interaction stays null until it is assigned.
 */
package com.intuit.qbdsandroid.dashboard

import android.view.View
import android.view.ViewGroup

@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItemViewDelegate<T : DashboardItemData> {

    var dashboardItemInteraction: DashboardItemInteraction? = null

    var cardState: DashboardItemState<T> = DashboardItemState.Loading

    abstract fun onCreateView(parent: ViewGroup?): View

    abstract fun onStateChanged(root: View)
}
