/*
 * Adapter contract for a dashboard list: implementers create and bind DashboardViewHolder
 * instances, and may override the attach and detach hooks, which do nothing by default.
 */
package com.intuit.qbdsandroid.dashboard

import android.view.ViewGroup

@Deprecated("Please use the new DashboardItem* interfaces")
@Suppress("DEPRECATION")
interface DashboardAdapterDelegate {

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardViewHolder
    fun onBindViewHolder(holder: DashboardViewHolder, position: Int)

    fun onViewAttachedToWindow(holder: DashboardViewHolder) {}
    fun onViewDetachedFromWindow(holder: DashboardViewHolder) {}
}
