package com.intuit.coreui.dashboard

import android.view.ViewGroup

/**
 * Please use the new DashboardItem* interfaces
 */
@Deprecated("Please use the new DashboardItem* interfaces")
interface DashboardAdapterDelegate {
    /**
     * Called on onCreateViewHolder
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardViewHolder

    /**
     * Called on onBindViewHolder
     */
    fun onBindViewHolder(holder: DashboardViewHolder, position: Int)

    /**
     * Called on onViewAttachedToWindow
     */
    fun onViewAttachedToWindow(holder: DashboardViewHolder) {
    }

    /**
     * Called on onViewDetachedFromWindow
     */
    fun onViewDetachedFromWindow(holder: DashboardViewHolder) {
    }
}
