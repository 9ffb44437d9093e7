/*
 * Subclasses create an item's view in onCreateView and redraw it in onStateChanged; cardState
 * starts as Loading, and dashboardItemInteraction stays null until assigned.
 */
package com.intuit.coreui.dashboard

import android.view.View
import android.view.ViewGroup

/**
 * Use the Foundational Assets version instead.
 */
@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItemViewDelegate<T : DashboardItemData> {
    var dashboardItemInteraction: DashboardItemInteraction? = null

    var cardState: DashboardItemState<T> = DashboardItemState.Loading

    abstract fun onCreateView(parent: ViewGroup): View

    abstract fun onStateChanged(root: View)
}
